/*
 * Runs a capture screen that fills a story of up to five photo slots, each photo a strip about
 * twice as tall as it is wide. The camera opens when the preview surface is created, and it
 * reopens after a pause or a camera switch. A shot goes from the JPEG callback to a background
 * task that scales, turns, crops and saves it; the OK button then puts its thumbnail into the next
 * slot. A gallery pick takes a second background path that center-crops to the same shape and
 * fills a slot directly. Each added photo advances the story counters and rewrites the story line
 * in shared preferences, and the fifth hands the count and sizes to the editing screen.
 */
package com.wellanex.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own surface callback and click listener, so every button is routed through onClick
 * by view id.
 */
public class ZettaCameraPicTakenActiity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Set only between openCamera and releaseCamera, and null while released, for example after
     * onPause.
     */
    Camera camera = null;
    /**
     * Number of filled slots. It follows the story's spacing after each advance, and reaching 5
     * ends capture.
     */
    int photoCount = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Position of the story in preferences. It is part of the preference key and of the temp photo
     * file names.
     */
    int storyNumber;
    StoryConfig story;
    /**
     * paused is set in onPause so that onResume reopens the camera; the first open happens in
     * surfaceCreated instead.
     */
    boolean useFrontCamera, hasFlash, hasSwitchCamera, paused;
    /**
     * Degrees passed to setDisplayOrientation for the open camera. The same angle turns each
     * captured frame upright.
     */
    private int displayRotation;
    /**
     * Three quarters of the strip size, passed to the editing screen as extras.
     */
    int customHeight, customWidth;
    ProgressDialog captureDialog, clipDialog;
    private ProgressDialog loadingDialog;
    /**
     * Rewritten by each processed capture.
     */
    public static int cropHeight, cropWidth;

    ImageView captureButton, retakeButton, okButton, switchCameraButton, flashIcon;
    SurfaceHolder surfaceHolder;
    private SurfaceView preview;
    private Camera.Parameters cameraParams;
    private AdView adView;

    /**
     * Latest processed or picked photo. The background tasks write it, and OK and the thumbnail
     * code read it on the UI thread; null means nothing usable was produced.
     */
    private Bitmap currentBitmap;
    /**
     * Makes the folder creation and clearing in saveTempPhoto happen only on the first save of
     * this instance.
     */
    private boolean dirsCreated;
    /**
     * Handed from onActivityResult to GalleryLoadTask.
     */
    private Uri selectedUri;

    /**
     * Registered as the JPEG callback of takePicture; the decoding work is moved to a background
     * task.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            PhotoProcessTask task = new PhotoProcessTask(data);
            task.execute();
        }
    };

    /**
     * Shows the capture dialog, processes the frame in the background, then offers OK for a saved
     * photo and always offers Retake.
     */
    private final class PhotoProcessTask extends AsyncTask<Void, Void, Void> {

        byte[] jpegData;

        public PhotoProcessTask(byte[] data) {
            jpegData = data;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // onResume creates this dialog, so a capture needs the activity to have been resumed.
            if (!captureDialog.isShowing()) {
                captureDialog.show();
            }
        }

        /**
         * Decodes the JPEG near display size, scales it to the display, turns it upright, crops
         * the 1:2 strip, flips front-camera shots and saves the result as the current temp photo.
         * Any exception ends processing without saving. currentBitmap is left null when no photo
         * was saved.
         */
        private Void processImage() {
            try {

                // This first pass only reads the frame's size; no pixels are decoded.
                BitmapFactory.Options sizeDetectingOptions = new BitmapFactory.Options();
                sizeDetectingOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
                        sizeDetectingOptions);

                int desiredWidth = getWindowManager().getDefaultDisplay().getWidth();

                Log.i("req param", getWindowManager().getDefaultDisplay().getWidth() + "    " + getWindowManager().getDefaultDisplay()
                        .getHeight());
                int sizeRatio = 1;

                int width = sizeDetectingOptions.outWidth;

                // The sample size grows by one for each halving while the halved width still
                // covers the display. Example: a 3264-wide frame on a 720-wide display halves to
                // 1632 and then 816, giving 3.
                while (width / 2 >= desiredWidth) {
                    width /= 2;
                    sizeRatio++;
                }
                BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
                decodingOptions.inSampleSize = sizeRatio;
                currentBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, decodingOptions);

                int reqWidth = getWindowManager().getDefaultDisplay().getWidth();
                int reqHeight = getWindowManager().getDefaultDisplay().getHeight();

                float AspectRatio = (float) getWindowManager().getDefaultDisplay().getWidth() / getWindowManager().getDefaultDisplay().getHeight();
                float currentAR = (float) currentBitmap.getWidth() / currentBitmap.getHeight();

                Log.i("AfterGallary ", " reqAR " + AspectRatio + " currAR " + currentAR);
                Log.i("rotation", "rot " + displayRotation);

                // With sampling and a different shape, the frame is fitted to the display by one
                // side and keeps its shape; otherwise it is stretched to the display size. Either
                // result is rescaled again below.
                if (sizeRatio > 1 && currentAR != AspectRatio) {
                    if (currentAR > AspectRatio) {
                        currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int) (reqHeight * currentAR),
                                reqHeight, false);
                    } else if (currentAR < AspectRatio) {
                        currentBitmap = Bitmap.createScaledBitmap(currentBitmap, reqWidth,
                                (int) (reqWidth / currentAR), false);
                    }
                } else {
                    currentBitmap = Bitmap.createScaledBitmap(currentBitmap, reqWidth, reqHeight, false);
                }
                Log.i("param", "Width : " + currentBitmap.getWidth() + " Height : " + currentBitmap.getHeight());
                // The final size is fixed here. For a quarter turn the bitmap is scaled to the
                // swapped display size, so that after rotation it is display width by display
                // height: on a 720x1280 display, 1280x720 turned by 90 becomes 720x1280.
                if (displayRotation == 90 || displayRotation == 270)
                    currentBitmap = Bitmap.createScaledBitmap(currentBitmap, getWindowManager().getDefaultDisplay().getHeight(),
                            getWindowManager().getDefaultDisplay().getWidth(), false);
                else
                    currentBitmap = Bitmap.createScaledBitmap(currentBitmap, getWindowManager().getDefaultDisplay().getWidth(),
                            getWindowManager().getDefaultDisplay().getHeight(), false);

                currentBitmap = rotateBitmap(currentBitmap, displayRotation);

                // Drops an eighth of the height at the top and at the bottom, and keeps a
                // left-aligned strip half as wide as it is tall. Example: height 1280 gives yCrop
                // 160, cropHeight 960, cropWidth 480, customHeight 720 and customWidth 360.
                int originalImageHeight = currentBitmap.getHeight();
                int yCrop = originalImageHeight / 8;

                cropHeight = originalImageHeight - (yCrop * 2);
                customHeight = cropHeight * 3 / 4;
                cropWidth = cropHeight / 2;
                customWidth = cropWidth * 3 / 4;
                // The bitmap must be at least cropWidth wide, or createBitmap throws and the catch
                // drops the photo.
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, yCrop, cropWidth, cropHeight);

                // A half turn followed by a left-to-right mirror amounts to flipping the strip top
                // to bottom.
                if (useFrontCamera) {
                    currentBitmap = rotateBitmap(currentBitmap, 180);
                    currentBitmap = mirrorBitmap(currentBitmap);

                }

                // Only read-write mounted storage counts. saveTempPhoto itself nulls currentBitmap
                // when writing fails.
                if (isSdCardMounted())
                    saveTempPhoto();
                else {
                    // Nothing was saved, so there is no photo to confirm; the warning is shown
                    // on the UI thread.
                    currentBitmap = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoStorageDialog();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                currentBitmap = null;
            }

            return null;

        }

        @Override
        protected final Void doInBackground(Void... params) {
            return processImage();
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            captureDialog.dismiss();
            // OK is offered only for a saved photo; Retake always brings the controls back.
            okButton.setVisibility(currentBitmap != null ? View.VISIBLE : View.INVISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_pic);

        // Expected to be "newstory" or "oldstory". It decides between starting a fresh story and
        // restoring the saved one.
        String identifier = getIntent().getStringExtra("identifier");

        prefs = getSharedPreferences("storypreference", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A new story takes its position from the stored storyNumber, or 0 if none is stored, and
        // writes it back so the position persists until the preferences are cleared.
        if (identifier.equals("newstory")) {
            storyNumber = prefs.getInt("storyNumber", 0);
            story = new StoryConfig();
            story.setPosition(storyNumber);
            prefsEditor.putString("savedStories", story.getPosition() + "");
            prefsEditor.putInt("storyNumber", storyNumber);
            prefsEditor.commit();
        } else if (identifier.equals("oldstory")) {
            // A failed restore wipes every entry of the story preferences and closes the screen.
            // Without storage, the dialog closes the screen instead.
            if (isSdCardMounted()) {
                try {
                    restoreStory();
                } catch (Exception e) {
                    prefsEditor.clear();
                    prefsEditor.commit();
                    finish();
                }
            } else {
                showNoStorageDialog();
            }
            // A restored story that already holds five photos skips capture and goes straight to
            // editing.
            if (photoCount >= 5) {
                Intent intent = new Intent(getBaseContext(),
                        ZettaCameraEditingActivity.class);
                intent.putExtra("photos", photoCount);
                intent.putExtra("cutomizedHeight", customHeight);
                intent.putExtra("cutomizedWidth", customWidth);
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }
                startActivity(intent);
                finish();
            }
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading Camera..");
        loadingDialog.setCancelable(false);

        preview = (SurfaceView) findViewById(R.id.surface);

        // The camera is not opened here; surfaceCreated opens it once the preview surface exists.
        SurfaceHolder holder = preview.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

        retakeButton = (ImageView) findViewById(R.id.retake);
        okButton = (ImageView) findViewById(R.id.ok);
        captureButton = (ImageView) findViewById(R.id.clickpic);

        switchCameraButton = (ImageView) findViewById(R.id.choosecamera);

        findViewById(R.id.onflash).setOnClickListener(this);
        findViewById(R.id.offflash).setOnClickListener(this);
        // flashIcon starts as the auto icon, which matches the auto mode that openCamera sets;
        // toggleFlash later points it at whichever icon is showing.
        try {
            flashIcon = (ImageView) findViewById(R.id.autoflash);
            flashIcon.setOnClickListener(this);
        } catch (Exception e) {
        }

        okButton.setClickable(true);
        retakeButton.setClickable(true);
        switchCameraButton.setClickable(true);
        captureButton.setClickable(true);

        okButton.setOnClickListener(this);
        // Tapping the preview requests autofocus.
        findViewById(R.id.surface).setOnClickListener(this);
        captureButton.setOnClickListener(this);
        try {
            switchCameraButton.setOnClickListener(this);
        } catch (Exception e) {
        }
        retakeButton.setOnClickListener(this);

        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.countinue).setOnClickListener(this);
        findViewById(R.id.selectGallary).setOnClickListener(this);

        // The ad view is paused, resumed and destroyed along with the activity lifecycle below.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Without writable storage there is nothing to keep: both buttons finish the screen.
     */
    private void showNoStorageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("SD card not mounted !!!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        builder.show();
    }

    private static boolean isSdCardMounted() {
        boolean val;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            val = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            val = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            val = false;
        }
        return val;
    }

    /**
     * Rebuilds the slots from the "Story0" preference line and its temp files. The line holds
     * space-separated fields in the order the OK handler writes them, spacing first and duration
     * second. A missing or short line makes the indexing throw, and a fresh story is started with
     * nothing to reload.
     */
    private void restoreStory() throws Exception {
        int i = 0;
        String[] temp = prefs.getString("Story0", "").split(" ");
        try {
            story = new StoryConfig(temp[2], Integer.parseInt(temp[1]),
                    Integer.parseInt(temp[0]), temp[4], temp[3]);
            // The number of photos to reload comes from the duration field, which
            // advancePhotoCount raises in step with spacing.
            i = Integer.parseInt(temp[1]);
        } catch (Exception e) {
            storyNumber = prefs.getInt("storyNumber", 0);
            story = new StoryConfig();
            story.setPosition(storyNumber);
            prefsEditor.putString("savedStories", story.getPosition() + "");
            prefsEditor.putInt("storyNumber", storyNumber);
            prefsEditor.commit();
        }

        // Each pass reloads file Story0<index>.png into the slot at that index. For example, index
        // 2 reads Story02.png, which matches the names saveTempPhoto writes for story number 0.
        while (i > 0) {
            ImageView imageView = getPhotoView(photoCount);
            imageView.setVisibility(View.VISIBLE);
            int index = photoCount;
            String tempphotoStoryFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SplitCamera/TempSplitPhotos/";

            File tempphotoFile = new File(tempphotoStoryFolder, "Story0" + index + ".png");

            // A missing file decodes to null, so the next line throws; onCreate turns that into
            // cleared preferences and a closed screen.
            Bitmap tempBitmap = BitmapFactory.decodeFile(tempphotoFile.getAbsolutePath());
            // Recomputes the sizes for the editing screen from the saved strip; a 480x960 strip
            // gives 360 and 720.
            customHeight = tempBitmap.getHeight() * 3 / 4;
            customWidth = tempBitmap.getWidth() * 3 / 4;
            // Uses the same thumbnail size as the OK handler.
            Bitmap newBitmap = Bitmap.createScaledBitmap(tempBitmap, getWindowManager().getDefaultDisplay().getWidth() * 10 / 94,
                    getWindowManager().getDefaultDisplay().getHeight() * 10 / 114, false);
            imageView.setImageBitmap(newBitmap);

            photoCount++;
            i--;
        }
        // Reveals the next empty slot after the last restored one.
        getPhotoView(photoCount).setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the plain files directly inside SplitCamera/ and leaves subfolders such as
     * TempSplitPhotos, with their contents, in place.
     */
    private static boolean clearSplitFolder() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SplitCamera/";
        File imgDir = new File(dirPath);
        String[] tempList = imgDir.list();
        for (String l : tempList) {
            File tempF = new File(dirPath + l);
            if (!tempF.isDirectory())
                tempF.delete();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choosecamera:
                releaseCamera();
                // findCameraId reads useFrontCamera, so the flag is flipped after the release and
                // before the reopen.
                useFrontCamera = !useFrontCamera;

                // Before Gingerbread only the default camera can be opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    openCamera(findCameraId(), surfaceHolder);
                } else {
                    openCamera(0, surfaceHolder);
                }
                break;

            // Hides the controls while the shot is taken and processed; the OK and Retake handlers
            // show them again.
            case R.id.clickpic:
                findViewById(R.id.finish).setVisibility(View.INVISIBLE);
                findViewById(R.id.countinue).setVisibility(View.INVISIBLE);
                if (hasSwitchCamera) {
                    switchCameraButton.setVisibility(View.INVISIBLE);
                }
                try {
                    if (hasFlash) {
                        flashIcon.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
                captureButton.setVisibility(View.INVISIBLE);

                try {
                    // The JPEG arrives in pictureCallback. If the call throws, for example because
                    // no camera is open, the default camera is reopened.
                    camera.takePicture(null, null, pictureCallback);

                } catch (Exception e) {
                    openCamera(0, surfaceHolder);
                }
                break;
            // All three flash icons advance the same cycle, and only the current one is visible.
            case R.id.onflash:
                toggleFlash();
                break;
            case R.id.autoflash:
                toggleFlash();
                break;
            case R.id.offflash:
                toggleFlash();
                break;
            // Confirms the processed photo. currentBitmap must be non-null here, and onPostExecute
            // shows OK only in that case.
            case R.id.ok:

                ImageView imageView = getPhotoView(photoCount);

                // The thumbnail is 10/94 of the display width by 10/114 of its height, for example
                // 76x112 on a 720x1280 display.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(currentBitmap,
                        getWindowManager().getDefaultDisplay().getWidth() * 10 / 94,
                        getWindowManager().getDefaultDisplay().getHeight() * 10 / 114, false));
                // Advancing moves photoCount to the story's new spacing, so the next save uses the
                // next file name.
                advancePhotoCount();
                getPhotoView(photoCount).setVisibility(View.VISIBLE);
                // takePicture leaves the preview stopped, so it is restarted for the next shot.
                // The fifth photo ends capture instead.
                if (photoCount < 5) {
                    camera.startPreview();
                } else {

                    Intent intent = new Intent(getBaseContext(),
                            ZettaCameraEditingActivity.class);
                    intent.putExtra("photos", photoCount);
                    intent.putExtra("cutomizedHeight", customHeight);
                    intent.putExtra("cutomizedWidth", customWidth);
                    startActivity(intent);
                    finish();
                }

                // Finish needs at least two photos, and Continue needs one.
                if (photoCount >= 2) {
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                }
                if (photoCount > 0) {
                    findViewById(R.id.countinue).setVisibility(View.VISIBLE);
                }
                if (hasSwitchCamera) {
                    switchCameraButton.setVisibility(View.VISIBLE);
                }

                try {
                    if (hasFlash) {
                        flashIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

                captureButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.INVISIBLE);
                retakeButton.setVisibility(View.INVISIBLE);

                // Saves the story as one space-separated line of spacing, duration, title, camera
                // facing and flash mode; restoreStory reads the fields back by position.
                prefsEditor.putString("Story" + storyNumber,
                        story.getSpacing() + " " + story.getDuration()
                                + " " + story.getTitle() + " " + story.getCameraFacing() + " "
                                + story.getFlashMode());
                prefsEditor.commit();
                break;
            // Discards the shown shot by restoring the controls and restarting the preview. The
            // spacing has not advanced, so the next save overwrites the same temp file.
            case R.id.retake:
                if (photoCount >= 2) {
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                }
                if (photoCount > 0) {
                    findViewById(R.id.countinue).setVisibility(View.VISIBLE);
                }
                if (hasSwitchCamera) {
                    switchCameraButton.setVisibility(View.VISIBLE);
                }

                try {
                    if (hasFlash) {
                        flashIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

                captureButton.setVisibility(View.VISIBLE);

                okButton.setVisibility(View.INVISIBLE);
                retakeButton.setVisibility(View.INVISIBLE);
                this.camera.startPreview();
                break;
            // Ignored while fewer than two photos exist.
            case R.id.finish:
                if (photoCount >= 2) {
                    Intent intent = new Intent(getBaseContext(),
                            ZettaCameraEditingActivity.class);
                    intent.putExtra("photos", photoCount);
                    intent.putExtra("cutomizedHeight", customHeight);
                    intent.putExtra("cutomizedWidth", customWidth);
                    startActivity(intent);
                    finish();
                }
                break;
            // Leaves without clearing anything; onDestroy keeps the preferences once at least one
            // photo exists.
            case R.id.countinue:
                finish();
                break;
            case R.id.surface:
                try {
                    camera.autoFocus(null);
                } catch (Exception e) {
                }
                break;

            // The picked image comes back through onActivityResult.
            case R.id.selectGallary:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Every result arrives here, including a cancelled pick. A null intent makes getData throw,
     * and the catch drops the pick without a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("check", "onactivityresult in custom Adapter" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            selectedUri = data.getData();
            GalleryLoadTask task = new GalleryLoadTask();
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the picked image off the UI thread, then fills the next slot and advances the count as
     * OK does, without showing OK or Retake.
     */
    private final class GalleryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        private Void loadSelectedImage() {

            try {
                // The previous photo is recycled before it is replaced, so an unconfirmed capture
                // is discarded here.
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }
                // The target is 3/8 by 6/8 of the display height, a 1:2 strip. On a 1280-tall
                // display that is 480x960, the same size a camera crop gets there.
                currentBitmap = decodeGalleryImage(selectedUri,
                        getWindowManager().getDefaultDisplay().getHeight() * 3 / 8,
                        getWindowManager().getDefaultDisplay().getHeight() * 6 / 8);
                // saveTempPhoto nulls currentBitmap on failure, which makes onPostExecute show the
                // toast.
                saveTempPhoto();
            } catch (Exception e) {
                e.printStackTrace();
                currentBitmap = null;
            }

            return null;

        }

        @Override
        protected final Void doInBackground(Void... params) {
            return loadSelectedImage();
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null currentBitmap makes the scaling throw; the toast is shown in place of a
            // thumbnail and the count does not advance.
            try {
                ImageView imageView = getPhotoView(photoCount);

                imageView.setImageBitmap(Bitmap.createScaledBitmap(currentBitmap,
                        getWindowManager().getDefaultDisplay().getWidth() * 10 / 94,
                        getWindowManager().getDefaultDisplay().getHeight() * 10 / 114, false));
                advancePhotoCount();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image not loaded successfully...try again !!!", Toast.LENGTH_LONG).show();
            }

            // The fifth photo hands over to the editing screen.
            if (photoCount == 5) {
                Intent intent = new Intent(getBaseContext(),
                        ZettaCameraEditingActivity.class);
                intent.putExtra("photos", photoCount);
                intent.putExtra("cutomizedHeight", customHeight);
                intent.putExtra("cutomizedWidth", customWidth);
                startActivity(intent);
                finish();
            }

            getPhotoView(photoCount).setVisibility(View.VISIBLE);
            if (clipDialog.isShowing()) {
                clipDialog.dismiss();
            }
            prefsEditor.putString("Story" + storyNumber,
                    story.getSpacing() + " " + story.getDuration()
                            + " " + story.getTitle() + " " + story.getCameraFacing() + " "
                            + story.getFlashMode());
            prefsEditor.commit();
            if (photoCount >= 2) {
                findViewById(R.id.finish).setVisibility(View.VISIBLE);
            }
            if (photoCount > 0) {
                findViewById(R.id.countinue).setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Samples the image down to near reqWidth, turns it upright from its stored orientation, then
     * center-crops it to the requested shape or stretches it to that size. It also sets the sizes
     * sent to editing, and the result is both stored in currentBitmap and returned.
     */
    private Bitmap decodeGalleryImage(Uri selectedImage, int reqWidth, int reqHeight) {
        Log.i("after", "decode");
        // For reqWidth 480 and reqHeight 960 this gives 360 and 720.
        customHeight = reqHeight * 3 / 4;
        customWidth = reqWidth * 3 / 4;
        int rotation = (int) getImageRotation(this, selectedImage);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, so the full decode below opens the URI a second
        // time; each stream is closed after its decode.
        try (InputStream boundsStream = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int inSampleSize = 1;
        int width = options.outWidth;
        // Uses the same halving rule as the camera path. Example: a 4000-wide image with reqWidth
        // 480 halves to 2000, 1000 and 500, giving 4.
        while (width / 2 >= reqWidth) {
            width /= 2;
            inSampleSize++;
        }
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        try (InputStream imageStream = getContentResolver().openInputStream(selectedImage)) {
            currentBitmap = BitmapFactory.decodeStream(imageStream, null, options2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Turned upright first, so the shape compared below is the one that is scaled.
        currentBitmap = rotateBitmap(currentBitmap, rotation);
        float AspectRatio = (float) reqWidth / reqHeight;
        float currentAR = (float) currentBitmap.getWidth() / currentBitmap.getHeight();

        Log.i("AfterGallary ", " reqAR " + AspectRatio + " currAR " + currentAR);
        Log.i("AfterGallary ", " reqw " + reqWidth + " reqH " + reqHeight);
        Log.i("rotation", "rot " + rotation);
        // With sampling and a different shape, the relatively short side is scaled to the target
        // and the other side is trimmed equally at both ends. Example: a 4:3 image scales to about
        // 1280x960, then loses 400 pixels on each side to leave 480x960. Otherwise the image is
        // stretched to the target.
        if (inSampleSize > 1 && currentAR != AspectRatio) {
            if (currentAR > AspectRatio) {
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int) (reqHeight * currentAR),
                        reqHeight, false);
                currentBitmap = Bitmap.createBitmap(currentBitmap,
                        (currentBitmap.getWidth() - reqWidth) / 2, 0, reqWidth, reqHeight,
                        null, false);
            } else if (currentAR < AspectRatio) {
                // A relatively tall image is scaled to reqWidth across and trimmed equally at the
                // top and bottom.
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, reqWidth,
                        (int) (reqWidth / currentAR), false);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0,
                        (currentBitmap.getHeight() - reqHeight) / 2, reqWidth, reqHeight,
                        null, false);
            }
        } else {
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, reqWidth, reqHeight, false);
        }
        Log.i("AfterGallary ", " Width" + currentBitmap.getWidth() + " Height" + currentBitmap.getHeight());

        return currentBitmap;
    }

    /**
     * Returns the rotation in degrees. It reads the media store's orientation column for content
     * URIs and the EXIF tag for file URIs. Any other scheme, an unreadable EXIF or an unlisted tag
     * value gives 0.
     */
    private static float getImageRotation(Context c, Uri uri) {
        float rotation = 0;
        if (uri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor leaves the rotation at 0.
            if (cursor.moveToFirst()) {
                rotation = cursor.getInt(0);
            }
            cursor.close();
        } else if (uri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } catch (IOException e) {
                Log.e("Image", "Error checking exif", e);
            }
        }
        return rotation;
    }

    /**
     * Cycles the flash mode from auto to on to off and back to auto. Each step swaps the visible
     * icon and points flashIcon at it, so the capture controls hide and show the right one. A mode
     * outside these three is left unchanged, and any failure, such as no open camera, shows a
     * toast.
     */
    private void toggleFlash() {
        try {
            String flashMode = cameraParams.getFlashMode();
            if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                findViewById(R.id.autoflash).setVisibility(View.GONE);
                flashIcon = (ImageView) findViewById(R.id.onflash);
                flashIcon.setVisibility(View.VISIBLE);
            } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                findViewById(R.id.onflash).setVisibility(View.GONE);
                flashIcon = (ImageView) findViewById(R.id.offflash);
                flashIcon.setVisibility(View.VISIBLE);
            } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                findViewById(R.id.offflash).setVisibility(View.GONE);
                flashIcon = (ImageView) findViewById(R.id.autoflash);
                flashIcon.setVisibility(View.VISIBLE);
            }
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Sorry Your Device Don't Support Flash Change !!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes currentBitmap as a PNG named Story<storyNumber><spacing>.png in
     * SplitCamera/TempSplitPhotos/; story 0 at spacing 2 gives Story02.png. The spacing is the
     * count before the OK advance, so a retaken shot lands in the same file.
     */
    private void saveTempPhoto() {

        try {
            // On the first save only, SplitCamera/ is created if missing and its top-level files
            // are removed.
            if (dirsCreated == false) {
                String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SplitCamera/";
                File f1 = new File(dirpath);
                if (!f1.exists() || !f1.isDirectory()) {
                    boolean val = f1.mkdir();
                    Log.i("dirchk", val + "");
                }

                clearSplitFolder();
                dirsCreated = true;
            }
            String photoStoryFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SplitCamera/TempSplitPhotos/";
            File customdir = new File(photoStoryFolder);
            if (!customdir.exists()) {
                // mkdir creates a single level, so SplitCamera/ must already exist, which the
                // block above ensures.
                customdir.mkdir();
            }
            File photoFile = new File(photoStoryFolder, "Story" + storyNumber + story.getSpacing() + ".png");
            // An existing file is deleted and recreated before writing.
            if (!photoFile.createNewFile()) {
                photoFile.delete();
                photoFile.createNewFile();
            }
            // The stream is closed even when compressing or writing throws.
            try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapdata = baos.toByteArray();
                fos.write(bitmapdata);
                fos.flush();
            }
        } catch (Exception e) {
            // Called from the background tasks: no photo was saved, and the toast is shown on the
            // UI thread.
            currentBitmap = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "SD Card Not Found", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Maps a count to one of the five slots; counts above 4 reuse the last slot.
     */
    private ImageView getPhotoView(int count) {
        ImageView photoView;

        switch (count) {
            case 0:
                photoView = (ImageView) findViewById(R.id.imageView1);
                break;
            case 1:
                photoView = (ImageView) findViewById(R.id.imageView2);
                break;
            case 2:
                photoView = (ImageView) findViewById(R.id.imageView3);
                break;
            case 3:
                photoView = (ImageView) findViewById(R.id.imageView4);
                break;
            case 4:
                photoView = (ImageView) findViewById(R.id.imageView5);
                break;
            default:
                photoView = (ImageView) findViewById(R.id.imageView5);
                break;

        }
        return photoView;
    }

    /**
     * Raises spacing and duration together and makes photoCount follow spacing. Any exception, for
     * example a null story, is swallowed and the count stays unchanged.
     */
    private void advancePhotoCount() {
        try {
            story.setSpacing(story.getSpacing() + 1);
            photoCount = story.getSpacing();

            story.setDuration(story.getDuration() + 1);
        } catch (Exception e) {
        }
    }

    /**
     * The camera is released in onPause and onDestroy, not here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int findCameraId() {
        try {
            int cameraId = 0;
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (useFrontCamera) {
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                    }
                } else {
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
            }
            return cameraId;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        int cameraId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            cameraId = findCameraId();
        }
        // The holder is kept so that onResume and the camera switch can reopen onto the same
        // surface.
        surfaceHolder = surfaceholder;
        openCamera(cameraId, surfaceholder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    /**
     * Computes and applies the preview rotation from the camera's mounting angle and the screen
     * rotation. A back camera mounted at 90 on an unrotated screen gives (90 - 0 + 360) % 360 =
     * 90. A front camera mounted at 270 gives 270, mirrored to (360 - 270) % 360 = 90. Returns 0
     * if anything fails.
     */
    private static int computeDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int result = 0;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else { // back-facing
                System.out.println("Value of screen orientation needed......" + info.orientation + "  Degrees : " + degrees);
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Flips the bitmap left to right; on failure the input is returned unchanged.
     */
    private static Bitmap mirrorBitmap(Bitmap originalBitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);

            // recreate the new bitmap
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, true);
        } catch (Exception e) {
            Log.i("rotate", e.toString());
        }
        return originalBitmap;
    }

    /**
     * Rotates about the center, and createBitmap sizes the output to the turned bounds, so 90 and
     * 270 swap width and height. An angle of 0 or a null bitmap returns the input itself.
     */
    private static Bitmap rotateBitmap(Bitmap bm, int orientation) {
        if (orientation != 0 && bm != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation, bm.getWidth() / 2f, bm.getHeight() / 2f);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    @Override
    public void onBackPressed() {
        // With no photo taken, every entry of the story preferences is cleared so that no
        // half-started story remains.
        if (photoCount == 0) {
            prefsEditor.clear();
            prefsEditor.commit();
        }
        try {
            currentBitmap.recycle();
            currentBitmap = null;
        } catch (Exception e) {
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Same clearing rule as back. After Continue or Finish, at least one photo exists, so the
        // story is kept.
        if (photoCount == 0) {
            prefsEditor.clear();
            prefsEditor.commit();
        }
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
        // paused makes onResume reopen the camera onto the surface kept in surfaceHolder.
        paused = true;
        this.releaseCamera();
    }

    /**
     * Releases any open camera, opens the chosen one, sets its orientation and flash, then starts
     * the preview on surfaceholder. Returns false on any failure.
     */
    private boolean openCamera(int cameraId, SurfaceHolder surfaceholder) {
        boolean result;
        try {
            releaseCamera();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                displayRotation = computeDisplayOrientation(this, cameraId, camera);
            } else {
                // Before Gingerbread the preview is fixed at 90 degrees, and captures are turned
                // by the same amount.
                camera.setDisplayOrientation(90);
                displayRotation = 90;
            }

            cameraParams = camera.getParameters();
            try {
                // A null flash mode means the camera reports no flash. Otherwise flash starts in
                // auto, the mode that the first toggleFlash step expects.
                String flashMode = cameraParams.getFlashMode();
                if (flashMode != null) {
                    hasFlash = true;
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashIcon.setVisibility(View.VISIBLE);
                } else {
                    flashIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            // The switch button is hidden when only one camera exists or on platforms before
            // Gingerbread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Camera.getNumberOfCameras() != 1) {
                hasSwitchCamera = true;
            } else {
                switchCameraButton.setVisibility(View.GONE);
            }

            camera.setParameters(cameraParams);
            try {
                camera.setPreviewDisplay(surfaceholder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            camera.startPreview();

            result = camera != null;

        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open Camera");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Does nothing when no camera is open, so several paths can call it in a row.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        // Finish is hidden below two photos; Continue is hidden here for one photo or none.
        if (photoCount < 2) {
            findViewById(R.id.finish).setVisibility(View.INVISIBLE);
        }
        if (photoCount <= 1) {
            findViewById(R.id.countinue).setVisibility(View.INVISIBLE);
        }
        // The first resume skips this, and the camera then opens in surfaceCreated.
        if (paused) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                openCamera(findCameraId(), surfaceHolder);
            } else {
                openCamera(0, surfaceHolder);
            }
            paused = false;
        }
        super.onResume();
        adView.resume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Both dialogs are recreated on every resume. The capture task shows captureDialog, so
            // it exists before any shot can be taken.
            captureDialog = new ProgressDialog(ZettaCameraPicTakenActiity.this,
                    android.R.style.Theme_Holo_Light_Panel);
            clipDialog = new ProgressDialog(ZettaCameraPicTakenActiity.this,
                    android.R.style.Theme_Holo_Light_Panel);
        } else {
            captureDialog = new ProgressDialog(
                    ZettaCameraPicTakenActiity.this);
            clipDialog = new ProgressDialog(
                    ZettaCameraPicTakenActiity.this);
        }
        captureDialog.setMessage("Capturing...");
        captureDialog.setCancelable(false);
        clipDialog.setMessage("Clipping Image..");
        clipDialog.setCancelable(false);
    }

}
