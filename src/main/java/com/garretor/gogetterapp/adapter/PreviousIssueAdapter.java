/*
 * Shows a grid of volumes, each with a cover image, a publish date and one of Download, Cancel or
 * Read, chosen from the download status that DatabaseHelper holds for the volume id. Volumes
 * recorded as downloaded (status 2) take their cover and date from the stored record and local
 * image files. All other volumes use the list item and its remote cover URL. Download and cancel
 * taps send intents to DownloadServices. A download needs WRITE_EXTERNAL_STORAGE first; when that
 * permission has to be requested, the row is kept in permissionPosition so that
 * setStoragePermission can start it once the host passes on the result.
 */
package com.garretor.gogetterapp.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garretor.gogetterapp.R;
import com.garretor.gogetterapp.activity.BaseActivity;
import com.garretor.gogetterapp.activity.DetailActivity;
import com.garretor.gogetterapp.activity.MainActivity;
import com.garretor.gogetterapp.activity.PreviewActivity;
import com.garretor.gogetterapp.activity.ReadActivity;
import com.garretor.gogetterapp.database.DatabaseHelper;
import com.garretor.gogetterapp.http.Utility;
import com.garretor.gogetterapp.model.LatestVolumeModel;
import com.garretor.gogetterapp.service.DownloadServices;
import com.garretor.gogetterapp.util.Util;

import java.io.File;
import java.util.ArrayList;

public class PreviousIssueAdapter extends RecyclerView.Adapter<PreviousIssueAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Every listener reads this list by position when it is tapped, not when the row is bound, so
     * a tap acts on whatever item sits at that index at that moment.
     */
    private ArrayList<LatestVolumeModel.VolumeDetails> volumeGrid;
    private DatabaseHelper db;
    private String volumeId;
    private int status;
    private Fragment fragment;
    /**
     * Row waiting for a permission result. Only the most recent request is kept, and it stays 0
     * until a request is made.
     */
    private int permissionPosition = 0;


    /**
     * volumeId and status keep their defaults here (null and 0).
     */
    public PreviousIssueAdapter(Fragment fragment, Activity activity, ArrayList<LatestVolumeModel.VolumeDetails> volumeDetails) {
        db = new DatabaseHelper(activity);
        this.activity = activity;
        this.volumeGrid = volumeDetails;
        this.fragment = fragment;
    }

    /**
     * Same setup as the shorter constructor, plus a volume id and a status value kept on the
     * adapter.
     */
    public PreviousIssueAdapter(Fragment fragment, Activity activity, ArrayList<LatestVolumeModel.VolumeDetails> volumeDetails, String volumeId, int status) {
        this.activity = activity;
        this.volumeGrid = volumeDetails;
        this.volumeId = volumeId;
        this.status = status;
        this.fragment = fragment;
        db = new DatabaseHelper(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout_* attributes on its root have nothing
        // to resolve against when it is inflated.
        View listLayoutView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_isssue_grid_item, null);
        return new ViewHolder(listLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder listViewHolder, final int pos) {


        // One wrapper serves both branches below, so ImageLoader always loads into this row's
        // cover view.
        ImageViewAware coverImage = new ImageViewAware(listViewHolder.imgCoverPage);
        // Holders are recycled, so the date is cleared first. Otherwise a row whose date is null
        // would show the previous row's date.
        listViewHolder.txtDate.setText("");

        // The stored cover and date are used only when a database record exists and its status is
        // exactly 2. A record in any other state falls through to the remote data.
        if (db.checkExistanceOfVolumeId(volumeGrid.get(pos).getVolumnId()) && db.getStatus(volumeGrid.get(pos).getVolumnId()) == 2) {

            // Each key loads into the same view, so the last key decides the picture. For example,
            // with two keys whose first file exists and whose second does not, the row ends up
            // showing the default drawable. With an empty map the cover and the date are left
            // untouched.
            for (String key : db.getDownloadedById(volumeGrid.get(pos).getVolumnId()).getCoverImageLocalUrlList()
                    .keySet()) {

                String imageUrl =
                        db.getDownloadedById(volumeGrid.get(pos).getVolumnId())
                                .getCoverImageLocalUrlList().get(key);
                // The cover is used only if the path is non-null and the file is still on disk. A
                // deleted file falls back to the placeholder.
                if (imageUrl != null && new File(imageUrl).exists()) {
                    if (!imageUrl.startsWith("file:")) {
                        imageUrl = "file://" + imageUrl;
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, coverImage, Utility.getUserOption());
                } else {
                    listViewHolder.imgCoverPage.setImageResource(R.drawable.defult_img_nt_avlbl);
                }

                // The null check looks at the list item's date, while the text shown is formatted
                // from the stored record's date.
                if (volumeGrid.get(pos).getPublishDate() != null) {
                    listViewHolder.txtDate.setText(Util.getCoverFormatDate(db.getDownloadedById(volumeGrid.get(pos).getVolumnId()).getPublishDate()));
                }
            }

            // Downloaded rows open the detail screen with the stored record instead of the list
            // item.
            listViewHolder.imgCoverPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailActivity.start((BaseActivity) activity, db.getDownloadedById(volumeGrid.get(pos).getVolumnId()));
                }
            });
        } else {

            ImageLoader.getInstance().displayImage(volumeGrid.get(pos).getCoverPageImageUrl(), coverImage, Utility.getUserOption());

            if (volumeGrid.get(pos).getPublishDate() != null) {
                listViewHolder.txtDate.setText(Util.getCoverFormatDate(volumeGrid.get(pos).getPublishDate()));
            }

            listViewHolder.imgCoverPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailActivity.start((BaseActivity) activity, volumeGrid.get(pos));
                }
            });
        }

        // The status is read again here to choose the buttons. It stays 0 when the volume has no
        // record.
        int status = 0;
        if (db.checkExistanceOfVolumeId(volumeGrid.get(pos).getVolumnId())) {
            status = db.getStatus(volumeGrid.get(pos).getVolumnId());
        }


        // 0: not downloaded, 1: downloading, 2: downloaded
        switch (status) {
            // A status outside 0 to 2 matches no case, so the buttons keep whatever visibility the
            // recycled holder last had.
            case 0:
                listViewHolder.btnDownload.setVisibility(View.VISIBLE);
                listViewHolder.btnCancel.setVisibility(View.GONE);
                listViewHolder.btnRead.setVisibility(View.GONE);
                break;

            case 1:
                listViewHolder.btnDownload.setVisibility(View.GONE);
                listViewHolder.btnCancel.setVisibility(View.VISIBLE);
                listViewHolder.btnRead.setVisibility(View.GONE);
                break;

            case 2:
                listViewHolder.btnDownload.setVisibility(View.GONE);
                listViewHolder.btnCancel.setVisibility(View.GONE);
                listViewHolder.btnRead.setVisibility(View.VISIBLE);

                break;
        }


        // A tap on Yes sends the cancel request. No only closes the dialog.
        listViewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("Cancel Download.")
                        .setMessage(activity.getResources().getString(R.string.cancel_download))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stopDownload(pos);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                alertDialog.show();
            }
        });


        listViewHolder.btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read is visible only at status 2, and it passes just the volume id.
                ReadActivity.show(activity, volumeGrid.get(pos).getVolumnId());
            }
        });

        listViewHolder.btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preview opens only when the item has at least one preview image. A null or
                // empty list shows a toast instead.
                if (volumeGrid.get(pos).getPreviewImageUrlListData() != null && volumeGrid.get(pos).getPreviewImageUrlListData().size() > 0) {
                    Intent i = new Intent(activity, PreviewActivity.class);
                    i.putStringArrayListExtra("preview_images", volumeGrid.get(pos).getPreviewImageUrlListData());
                    i.putExtra("preview", volumeGrid.get(pos));
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The activity is started through the fragment, with the default transition
                    // turned off; the host activity then runs openAnimation, which requires it to
                    // be a MainActivity.
                    fragment.startActivity(i);
                    ((MainActivity) activity).openAnimation();
                } else {
                    Toast.makeText(activity, "No preview available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        listViewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            // shouldShowRequestPermissionRationale on Activity needs API 23, which is what this
            // annotation declares.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                int permissionCheckForWrite = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // When permission is already granted the download starts at once. Otherwise a
                // request is made, with request code 2, either after an explanatory dialog or
                // straight away.
                if (permissionCheckForWrite == PackageManager.PERMISSION_GRANTED) {
                    startDownload(pos);
                } else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                            .setMessage("You need to allow access to Storage")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is stored only when OK is pressed, so dismissing the
                                    // dialog keeps the earlier pending position.
                                    permissionPosition = pos;
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                                }
                            });

                    alertDialog.create().show();
                } else {
                    // The position must be recorded before the request, because
                    // setStoragePermission reads it to know which row to download.
                    permissionPosition = pos;
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return volumeGrid.size();
    }

    /**
     * Caches the cell's views once so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCoverPage;
        private TextView txtDate;
        Button btnDownload, btnPreview;

        private Button btnCancel;
        private Button btnRead;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCoverPage = itemView.findViewById(R.id.imgCoverPage);
            txtDate = itemView.findViewById(R.id.txtDate);
            btnDownload = itemView.findViewById(R.id.btnDownload);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            btnRead = itemView.findViewById(R.id.btnRead);
            btnPreview = itemView.findViewById(R.id.btnPreview);
        }
    }

    /**
     * The network check comes first, then the check for a non-empty page image list. Only when
     * both pass does DownloadServices get a DOWNLOAD intent carrying the whole item.
     */
    private void startDownload(int pos) {
        if (Utility.isNetworkAvailable(activity)) {
            if (volumeGrid.get(pos).getVolumnImageUrlListData() != null && volumeGrid.get(pos).getVolumnImageUrlListData().size() > 0) {
                Intent newIntent = new Intent(activity, DownloadServices.class);
                newIntent.setAction("com.garretor.myapplication.action.DOWNLOAD");
                newIntent.putExtra("com.garretor.myapplication.extra.URL", volumeGrid.get(pos));
                activity.startService(newIntent);
            } else {
                Toast.makeText(activity, "Please check network connection or not volume nto available.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Please check network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the service to cancel the row's download, with or without a network. With an empty or
     * null image list nothing happens.
     */
    private void stopDownload(int pos) {
        if (volumeGrid.get(pos).getVolumnImageUrlListData() != null && volumeGrid.get(pos).getVolumnImageUrlListData().size() > 0) {

            Intent newIntent = new Intent(activity, DownloadServices.class);
            newIntent.setAction("com.garretor.myapplication.action.CANCEL");
            // This uses the same extra key as the download intent, so both actions carry the item
            // in the same way.
            newIntent.putExtra("com.garretor.myapplication.extra.URL", volumeGrid.get(pos));
            activity.startService(newIntent);
        }

    }

    /**
     * A denied result does nothing. A granted one starts the download for the row saved in
     * permissionPosition, which is row 0 if no request was ever recorded.
     */
    public void setStoragePermission(boolean isPermissionGranted) {
        if (isPermissionGranted) {
            startDownload(permissionPosition);
        }
    }

}
