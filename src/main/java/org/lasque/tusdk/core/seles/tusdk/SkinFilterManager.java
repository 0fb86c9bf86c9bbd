/*
 * Runs a two-stage beauty pass on a bitmap. process() first sends the bitmap to an online
 * auto-color analysis on a worker thread. The adjusted bitmap, or the original one if that
 * analysis fails, then goes to handleSkinFilterProcess. That method starts online face-mark
 * detection on another thread and builds a skin whitening filter from the manager's current
 * smoothing, whitening, skin color, eye and chin values. A third thread waits on faceLock until
 * detection reports, applies the five face points, processes the bitmap and hands the result to
 * SkinFilterManagerDelegate. The instance is a lazily created singleton, and setters only affect
 * filters built afterwards.
 */
package org.lasque.tusdk.core.seles.tusdk;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.network.analysis.ImageAutoColorAnalysis;
import org.lasque.tusdk.core.network.analysis.ImageMark5FaceArgument;
import org.lasque.tusdk.core.network.analysis.ImageMarkFaceAnalysis;
import org.lasque.tusdk.core.network.analysis.ImageMarkFaceResult;
import org.lasque.tusdk.core.network.analysis.ImageOnlineAnalysis;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.tusdk.filters.skins.TuSDKSkinWhiteningFilter;
import org.lasque.tusdk.core.utils.StringHelper;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class SkinFilterManager {
    /**
     * Receives the final filtered bitmap; it is called from the processing worker thread, and when
     * it is null the result is dropped.
     */
    private SkinFilterManagerDelegate skinFilterDelegate;
    /**
     * Installed by process(); the auto-color listener calls it with either the adjusted bitmap or
     * originalBitmap.
     */
    private AutoAdjustResultDelegate autoAdjustDelegate;
    /**
     * Fallback handed to the skin stage when the auto-color analysis reports anything but Succeed.
     */
    private Bitmap originalBitmap;
    private static SkinFilterManager instance;
    /**
     * Assigned each time the FilterOption's getFilter builds a filter, so the face listener pushes
     * positions into whichever filter was built last.
     */
    TuSDKSkinWhiteningFilter whiteningFilter;
    private ImageMarkFaceAnalysis faceAnalysis;
    private ImageAutoColorAnalysis autoColorAnalysis;
    /**
     * Monitor shared by the face-mark listener and the waiting processing thread; it guards
     * faceAnalysisDone.
     */
    private Object faceLock = new Object();
    /**
     * Five landmarks from the latest single-face result; it stays null when detection fails or
     * finds zero or several faces, and each run clears it first.
     */
    private PointF[] facePositions ;
    /**
     * Becomes true once the current face analysis has reported, whatever the outcome; the wait
     * loop depends on it.
     */
    private boolean faceAnalysisDone;
    /**
     * Defaults for the filter built on each run; the setters only accept 0–1 for smoothing and
     * whitening, 4000–6000 for skin color, 1.0–1.2 for eye size and 0–0.1 for chin size.
     */
    float smoothing = 0.3f;
    float whitening = 0.3f;
    float skinColor = 5000;
    float eyeSize = 1.045f;
    float chinSize = 0.048f;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static SkinFilterManager init(){
        if (instance == null) {
            instance = new SkinFilterManager();
        }
        return instance;
    }

    /**
     * Returns null until init() has been called at least once.
     */
    public static SkinFilterManager shared(){
        return instance;
    }

    private ImageAutoColorAnalysis.ImageAutoColorAnalysisListener autoColorListener = new ImageAutoColorAnalysis.ImageAutoColorAnalysisListener() {
        @Override
        public void onImageAutoColorAnalysisCompleted(Bitmap bitmap, ImageOnlineAnalysis.ImageAnalysisType type) {
            // On success the analysed bitmap is forwarded; on any other result originalBitmap is
            // forwarded instead, so the skin stage still runs whenever a delegate is set.
            if (type == ImageOnlineAnalysis.ImageAnalysisType.Succeed){
                if (autoAdjustDelegate != null){
                    autoAdjustDelegate.onGetAutoAdjustResult(bitmap);
                }
            }else {
                if (autoAdjustDelegate != null){
                    autoAdjustDelegate.onGetAutoAdjustResult(originalBitmap);
                }
                TLog.e("error on auto adjust:%s",type);
            }
        }
    };

    private ImageAutoColorAnalysis.ImageAutoColorAnalysisCopyListener autoColorCopyListener = new ImageAutoColorAnalysis.ImageAutoColorAnalysisCopyListener() {
        @Override
        public void onImageAutoColorAnalysisCopyCompleted(File file) {

        }
    };

    private ImageMarkFaceAnalysis.ImageFaceMarkAnalysisListener faceMarkListener = new ImageMarkFaceAnalysis.ImageFaceMarkAnalysisListener() {
        @Override
        public void onImageFaceAnalysisCompleted(ImageMarkFaceResult result, ImageOnlineAnalysis.ImageAnalysisType type) {
            // Sets the done flag under the lock before inspecting the result, so the waiting
            // thread is released even on failure.
            synchronized (faceLock) {
                faceAnalysisDone = true;
                if (type == ImageOnlineAnalysis.ImageAnalysisType.Succeed) {
                    if (result == null || result.count <= 0) {
                        TLog.e("Error: no face detected");
                    } else if (result.count == 1) {
                        facePositions = extractFacePositions(result);
                        // Also pushes the points into the last filter built by getFilter; the
                        // waiting thread separately applies them to the clone it processes.
                        whiteningFilter.setFacePositions(facePositions);
                        faceLock.notify();
                        // Returns after its own notify so that the shared notify below is skipped.
                        return;
                    } else {
                        TLog.e("Error: multiple faces detected");
                    }
                } else if (type == ImageOnlineAnalysis.ImageAnalysisType.NoAccessRight) {
                    TLog.e("You are not allowed to use the face mark api, please see http://sdk-vendor.example");
                } else {
                    TLog.e("error on face mark :%s", type);
                }
                faceLock.notify();
            }
        }
    };



    protected void startImageMarkFaceAnalysis(final Bitmap bitmap){
        // One analysis object is reused across runs and reset in between; detection runs on a new
        // thread so the caller is not blocked.
        if (faceAnalysis == null){
            faceAnalysis = new ImageMarkFaceAnalysis();
        }else {
            faceAnalysis.reset();
        }
        ThreadHelper.runThread(new Runnable() {
            @Override
            public void run() {
                faceAnalysis.analysisWithThumb(bitmap, faceMarkListener);
            }
        });
    }

    protected void handleAutoAdjust(Bitmap bitmap){
        // Follows the same reuse-and-reset pattern; saving and analysing happen off the calling
        // thread.
        if (autoColorAnalysis == null){
            autoColorAnalysis = new ImageAutoColorAnalysis();
        }else {
            autoColorAnalysis.reset();
        }
        ThreadHelper.runThread(new Runnable() {
            @Override
            public void run() {
                analyzeAutoColor(bitmap);
            }
        });
    }

    public void handleSkinFilterProcess(final Bitmap bitmap, final ImageOrientation orientation) {
        // Uses a thumbSize of 0f and no extra parameters.
        handleSkinFilterProcess(bitmap,orientation,0f);
    }

    public void handleSkinFilterProcess(final Bitmap bitmap, final ImageOrientation orientation,float thumbSize) {
        handleSkinFilterProcess(bitmap,null,orientation,thumbSize);
    }

    public void handleSkinFilterProcess(final Bitmap bitmap, SelesParameters args, final ImageOrientation orientation, float thumbSize){
        facePositions = null;
        // The flag is reset under the lock before the new detection starts, so a report left from
        // an earlier run cannot end this run's wait.
        synchronized (faceLock) {
            faceAnalysisDone = false;
        }
        // Detection starts before the waiting thread exists; the done flag lets the waiting
        // thread see a report that arrived before wait() began.
        startImageMarkFaceAnalysis(bitmap);
        // Each getFilter call builds a fresh whitening filter from the manager's settings as they
        // are at that moment.
        FilterOption filter = new FilterOption() {
            private static final long serialVersionUID = 1L;

            @Override
            public SelesOutInput getFilter() {
                TuSDKSkinWhiteningFilter filter = new TuSDKSkinWhiteningFilter();
                filter.setSmoothing(smoothing);
                filter.setWhitening(whitening);
                filter.setSkinColor(skinColor);
                filter.setEyeEnlargeSize(eyeSize);
                filter.setChinSize(chinSize);
                whiteningFilter = filter;
                return filter;
            }
        };
        filter.id = Long.MAX_VALUE;
        filter.canDefinition = true;
        filter.isInternal = true;
        ArrayList<String> texturesList = new ArrayList<>();
        texturesList.add("f8a6ed3ec939d6941c94a272aff1791b");
        filter.internalTextures = texturesList;
        FilterWrap filterWrap = FilterWrap.creat(filter);
        // Parameters are applied to the clone, and the filter taken from the clone is the one that
        // receives face positions on the worker thread.
        FilterWrap clone = filterWrap.clone();
        clone.setFilterParameter(args);
        final TuSDKSkinWhiteningFilter skinWhiteningFilter = (TuSDKSkinWhiteningFilter) clone.getFilter();

        ThreadHelper.runThread(new Runnable() {
            @Override
            public void run() {
                // wait until the face mark analysis has reported back
                synchronized (faceLock) {
                    try {
                        // The loop covers spurious wakeups and a notify that arrived before wait()
                        // began, because the flag is already true in that case.
                        while (!faceAnalysisDone) {
                            faceLock.wait();
                        }
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (skinWhiteningFilter != null){
                    skinWhiteningFilter.setFacePositions(facePositions);
                }
                // The processed bitmap goes to the delegate on this worker thread.
                Bitmap result = clone.process(bitmap, orientation, thumbSize);
                if (skinFilterDelegate != null){
                    skinFilterDelegate.onGetSkinFilterResult(result);
                }

            }
        });
    }

    /**
     * Reads only the first item and orders the points as left eye, right eye, nose, left mouth
     * corner, right mouth corner; TuSDKLiveSkinColorFilter.setFacePositions reads indices 0, 1, 3
     * and 4 in that order.
     */
    private PointF[] extractFacePositions(ImageMarkFaceResult result) {
        PointF[] positions = new PointF[5];
        ImageMark5FaceArgument.ImageItems imageItems = result.items.get(0);
        positions[0] = new PointF(imageItems.marks.eye_left.x, imageItems.marks.eye_left.y);
        positions[1] = new PointF(imageItems.marks.eye_right.x, imageItems.marks.eye_right.y);
        positions[2] = new PointF(imageItems.marks.nose.x, imageItems.marks.nose.y);
        positions[3] = new PointF(imageItems.marks.mouth_left.x, imageItems.marks.mouth_left.y);
        positions[4] = new PointF(imageItems.marks.mouth_right.x, imageItems.marks.mouth_right.y);
        return positions;
    }

    /**
     * Entry point: it stores the delegate and original bitmap, starts auto color, and installs the
     * delegate that chains into the skin stage with orientation Up and thumbSize 0.
     */
    public void process(Bitmap bitmap,SkinFilterManagerDelegate delegate){
        skinFilterDelegate = delegate;
        originalBitmap = bitmap;
        handleAutoAdjust(bitmap);
        autoAdjustDelegate = new AutoAdjustResultDelegate() {
            @Override
            public void onGetAutoAdjustResult(Bitmap bitmap) {
                handleSkinFilterProcess(bitmap, ImageOrientation.Up);
            }
        };
    }


    public interface SkinFilterManagerDelegate{
        void onGetSkinFilterResult(Bitmap bitmap);
    }

    public interface AutoAdjustResultDelegate{
        void onGetAutoAdjustResult(Bitmap bitmap);
    }

    private void analyzeAutoColor(Bitmap bitmap){
        // A null bitmap does nothing, so no listener fires and no result is ever delivered.
        if (bitmap != null) {
            File cacheFile = new File(TuSdk.getAppTempPath(),
                    String.format("captureImage_%s.tmp", StringHelper.timeStampString()));
            // Writes the bitmap at quality 95 to a timestamp-named temp file, then passes both the
            // bitmap and the file to the analysis.
            BitmapHelper.saveBitmap(cacheFile, bitmap, 95); // 保存前95% 品质的图片
            autoColorAnalysis.analysisWithThumb(bitmap,cacheFile,null,autoColorListener,autoColorCopyListener);
        }
    }

    /**
     * 设置磨皮
     *
     * @param smoothing New value, from range 0.0 to 1.0
     */
    public void setSmoothing(float smoothing) {
        // Out-of-range values are silently ignored and the previous value is kept; for example,
        // 1.5 leaves smoothing at 0.3.
        if (smoothing < 0.0f) {
            return;
        }
        if (smoothing > 1.0f) {
            return;
        }
        this.smoothing = smoothing;
    }

    /**
     * 设置美白
     *
     * @param whitening New value, from range 0.0 to 1.0
     */
    public void setWhitening(float whitening) {
        // As with smoothing, a value outside 0–1 leaves whitening unchanged.
        if (whitening < 0.0f) {
            return;
        }
        if (whitening > 1.0f) {
            return;
        }
        this.whitening = whitening;
    }

    /**
     * 设置肤色红润程度
     *
     * @param skinColor New value, from range 4000 to 6000
     */
    public void setSkinColor(float skinColor) {
        // The bounds are inclusive: 4000 and 6000 are accepted, while 3999 keeps the previous
        // value, which is 5000 by default.
        if (skinColor < 4000) {
            return;
        }
        if (skinColor > 6000) {
            return;
        }
        this.skinColor = skinColor;
    }

    /**
     * 设置大眼程度
     *
     * @param eyeSize New value, from range 1.0 to 1.2
     */
    public void setEyeSize(float eyeSize) {
        // A value such as 1.25 is rejected and eyeSize stays at its previous value, which is 1.045
        // by default.
        if (eyeSize < 1.0f) {
            return;
        }
        if (eyeSize > 1.2f) {
            return;
        }
        this.eyeSize = eyeSize;
    }

    /**
     * 设置瘦脸程度
     *
     * @param chinSize New value, from range 0.0 to 0.1
     */
    public void setChinSize(float chinSize) {
        // A value such as 0.2 is rejected and chinSize stays at its previous value, which is 0.048
        // by default.
        if (chinSize < 0.0f) {
            return;
        }
        if (chinSize > 0.1f) {
            return;
        }
        this.chinSize = chinSize;
    }
}
