package com.music.soundeffect.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.soundeffect.models.VideoEntry;
import com.music.soundeffect.views.DownloadViewHolder;

import java.util.List;

/**
 * Rows of the song list. Each bind redraws the row from its entry's flags, so refreshList() and a
 * recycled holder both show the entry's own state.
 */
public class ItemAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
    public List<Object> items;
    private final Context context;
    private final int layoutId;
    private final Activity activity;

    public ItemAdapter(Context context, int layoutId, List<Object> items, Activity activity) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new DownloadViewHolder(context, view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        VideoEntry song = (VideoEntry) items.get(position);
        holder.bind(song);
        if (song.type == null) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.downCard.setVisibility(View.VISIBLE);
            holder.lnForward.setVisibility(View.GONE);
        }
        // The server's conversion shows with convertPercent as its percent.
        boolean mp3Busy = song.downloading && song.isMp3 && !song.isMp4;
        boolean mp4Busy = song.downloading && song.isMp4;
        String percent = "%" + song.convertPercent;

        drawDownload(holder.mp3Layout, holder.downloadingBar, holder.mp3Percent, holder.cancelMp3, holder.tickMp3,
                holder.downloadedPlayMp3Layout, mp3Busy, song.converting, song.mp3Path, percent);
        drawDownload(holder.mp4Layout, holder.mp4LoadingBar, holder.mp4Percent, holder.cancelMp4, holder.tickMp4,
                holder.downloadedPlayMp4Layout, mp4Busy, song.converting, song.mp4Path, percent);

        // playing: the row is the one in the embedded player, shown with its stop button, or with
        // the conversion percent while its link is still being made.
        boolean listenConverting = song.playing && song.converting;
        holder.mp3Play.setVisibility(song.playing ? View.INVISIBLE : View.VISIBLE);
        holder.mp3Stop.setVisibility(song.playing && !listenConverting ? View.VISIBLE : View.INVISIBLE);
        holder.playLoadingBar.setVisibility(listenConverting ? View.VISIBLE : View.INVISIBLE);
        holder.listenPercent.setVisibility(listenConverting ? View.VISIBLE : View.GONE);
        holder.listenPercent.setText(percent);
    }

    /**
     * One download button: idle, in flight, converting with its percent, or replaced by the play
     * button of its saved file.
     */
    private static void drawDownload(View button, View bar, TextView percentView, View cancel, View tick,
                                     View play, boolean busy, boolean converting, String savedFile, String percent) {
        button.setVisibility(busy || !savedFile.equals("") ? View.INVISIBLE : View.VISIBLE);
        bar.setVisibility(busy && !converting ? View.VISIBLE : View.INVISIBLE);
        percentView.setVisibility(busy && converting ? View.VISIBLE : View.GONE);
        percentView.setText(percent);
        cancel.setVisibility(View.GONE);
        tick.setVisibility(View.INVISIBLE);
        play.setVisibility(savedFile.equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
