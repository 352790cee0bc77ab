/*
 * Runs as an AsyncTask: the loading panel goes up on the UI thread first, the folder that holds
 * Var.file is created off that thread, and the panel is hidden before CheckFile gets the outcome,
 * so a caller can rely on the panel being gone when isCheck runs.
 */
package com.calvetec.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.calvetec.ultils.Var;

import java.io.File;

// shows the loading panel while it prepares the app's folder on external storage
public class WriteSdcard extends AsyncTask<Void, Void, Boolean> {

    public interface CheckFile {
        void isCheck(boolean isCheck);
    }

    private LinearLayout llLoading;
    private CheckFile checkFile;

    public WriteSdcard(Context context, LinearLayout llLoading, CheckFile checkFile) {
        this.llLoading = llLoading;
        this.checkFile = checkFile;
    }

    @Override
    protected void onPreExecute() {
        llLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + Var.file).getParentFile();
        // mkdirs gives false when the folder already exists, so isDirectory is what makes a later
        // run report true; false means the folder could not be made.
        return folder.mkdirs() || folder.isDirectory();
    }

    @Override
    protected void onPostExecute(Boolean isCheck) {
        llLoading.setVisibility(View.GONE);
        checkFile.isCheck(isCheck);
    }
}
