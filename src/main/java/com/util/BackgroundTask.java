package com.util;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * Runs doInBackground off the main thread, then hands its result to onPostExecute, or what it
 * threw to onError, on the main thread. The task takes no input (Params is Void); Progress is
 * kept for the callers' type arguments.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Void... params) throws JSONException;

    protected abstract void onPostExecute(Result result);

    protected abstract void onError(Exception e);

    public void execute() {
        new Worker().execute();
    }

    private class Worker extends AsyncTask<Void, Progress, Result> {

        private Exception failure;

        @Override
        protected Result doInBackground(Void... params) {
            try {
                return BackgroundTask.this.doInBackground(params);
            } catch (Exception e) {
                failure = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            if (failure != null) {
                onError(failure);
            } else {
                BackgroundTask.this.onPostExecute(result);
            }
        }
    }
}
