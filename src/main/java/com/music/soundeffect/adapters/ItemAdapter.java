package com.music.soundeffect.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        if (song.format == null) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.downCard.setVisibility(View.VISIBLE);
            holder.lnForward.setVisibility(View.GONE);
        }
        // selected: a request or transfer is in flight; ready marks an mp4 request, cached an mp3
        // one; downloaded: the server is still converting, with playCount as its percent.
        boolean mp3Busy = song.selected && song.cached && !song.ready;
        boolean mp4Busy = song.selected && song.ready;
        String percent = "%" + song.playCount;

        holder.mp3Layout.setVisibility(mp3Busy || !song.token.equals("") ? View.INVISIBLE : View.VISIBLE);
        holder.downloadingBar.setVisibility(mp3Busy && !song.downloaded ? View.VISIBLE : View.INVISIBLE);
        holder.mp3Percent.setVisibility(mp3Busy && song.downloaded ? View.VISIBLE : View.GONE);
        holder.mp3Percent.setText(percent);
        holder.cancelMp3.setVisibility(View.GONE);
        holder.tickMp3.setVisibility(View.INVISIBLE);
        holder.downloadedPlayMp3Layout.setVisibility(song.token.equals("") ? View.GONE : View.VISIBLE);

        holder.mp4Layout.setVisibility(mp4Busy || !song.status.equals("") ? View.INVISIBLE : View.VISIBLE);
        holder.mp4LoadingBar.setVisibility(mp4Busy && !song.downloaded ? View.VISIBLE : View.INVISIBLE);
        holder.mp4Percent.setVisibility(mp4Busy && song.downloaded ? View.VISIBLE : View.GONE);
        holder.mp4Percent.setText(percent);
        holder.cancelMp4.setVisibility(View.GONE);
        holder.tickMp4.setVisibility(View.INVISIBLE);
        holder.downloadedPlayMp4Layout.setVisibility(song.status.equals("") ? View.GONE : View.VISIBLE);

        // hidden: the row is the one in the embedded player, shown with its stop button, or with
        // the conversion percent while its link is still being made.
        boolean listenConverting = song.hidden && song.downloaded;
        holder.mp3Play.setVisibility(song.hidden ? View.INVISIBLE : View.VISIBLE);
        holder.mp3Stop.setVisibility(song.hidden && !listenConverting ? View.VISIBLE : View.INVISIBLE);
        holder.playLoadingBar.setVisibility(listenConverting ? View.VISIBLE : View.INVISIBLE);
        holder.listenPercent.setVisibility(listenConverting ? View.VISIBLE : View.GONE);
        holder.listenPercent.setText(percent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
