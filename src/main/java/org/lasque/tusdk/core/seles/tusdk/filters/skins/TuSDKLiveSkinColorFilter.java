/*
 * Builds a filter group for skin smoothing on live video. The group's input feeds both a Gaussian
 * bilateral blur and a three-input skin color filter. The blur output enters the skin filter at
 * index 1, and any extra textures enter from index 2. The skin filter's output then passes through
 * a face beauty filter, which is the terminal. Smoothing drives both the skin intensity (1 -
 * smoothing) and the blur's distance normalization factor (smoothing * distanceFactor + 3).
 * initParams reads defaults and registers adjustable keys, submitFilterArg applies them, and face
 * landmarks reach the beauty filter unless auto beauty is disabled.
 */
package org.lasque.tusdk.core.seles.tusdk.filters.skins;

import android.graphics.PointF;

import java.util.List;

import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.filters.SelesFilterGroup;
import org.lasque.tusdk.core.seles.filters.SelesThreeInputFilter;
import org.lasque.tusdk.core.seles.sources.SelesPicture;
import org.lasque.tusdk.core.seles.tusdk.filters.base.TuSDKGaussianBilateralFilter;

/**
 * 实时视频-磨皮美颜
 */
public class TuSDKLiveSkinColorFilter extends SelesFilterGroup
    implements SelesParameters.FilterParameterInterface, SelesParameters.FilterFacePositionInterface, SelesParameters.FilterTexturesInterface
{
    private float smoothing;
    private float mixed;
    private float distanceFactor;
    /**
     * Set in initParams when the "disableAutoBeauty" default is above 0; while it is true,
     * setFacePositions ignores landmarks.
     */
    private boolean disableAutoBeauty;

    /** 高斯模糊 */
    private TuSDKGaussianBilateralFilter blurFilter = new TuSDKGaussianBilateralFilter();

    /** 肤色过滤器 */
    private _TuSDKSkinColorFilter skinColorFilter;

    /** 五官过滤器 */
    private _TuSDKGPUFaceBeautyFilter faceBeautyFilter;

    public TuSDKLiveSkinColorFilter()
    {
        super();
        this.addFilter(this.blurFilter);

        skinColorFilter = new _TuSDKSkinColorFilter();
        this.addFilter(skinColorFilter);

        faceBeautyFilter = new _TuSDKGPUFaceBeautyFilter();
        this.addFilter(faceBeautyFilter);
        skinColorFilter.addTarget(faceBeautyFilter);

        // The blur result goes in as the skin filter's input index 1; appendTextures attaches
        // extra textures from index 2 onward.
        blurFilter.addTarget(skinColorFilter, 1);

        this.setInitialFilters(blurFilter, skinColorFilter);
        this.setTerminalFilter(faceBeautyFilter);

        // setSmoothing runs while distanceFactor is still 0, giving a blur factor of 3;
        // setDistanceFactor(2) then recomputes it as 0.6 * 2 + 3 = 4.2.
        setSmoothing(0.6f);
        setMixed(1.0f);
        setDistanceFactor(2);
    }

    /**
     * 设置磨皮程度
     *
     * @param smoothing
     *            磨皮程度, 0.0 - 1.0f
     */
    public void setSmoothing(float smoothing)
    {
        this.smoothing = smoothing;
        // Higher smoothing lowers the skin intensity; for example, 0.6 gives an intensity of 0.4
        // and, with a distanceFactor of 2, a blur factor of 4.2.
        skinColorFilter.setIntensity(1 - smoothing);
        blurFilter.setDistanceNormalizationFactor(this.smoothing * distanceFactor + 3.0f);
    }

    /**
     * 设置混合百分比
     *
     * @param mixed
     *            混合百分比, 0.0 - 1.0f
     */
    public void setMixed(float mixed)
    {
        this.mixed = mixed;
        this.skinColorFilter.setMix(mixed);
    }

    /**
     * @return the distanceFactor
     */
    public float getDistanceFactor()
    {
        return distanceFactor;
    }

    /**
     * @param distanceFactor
     *            the distanceFactor to set
     */
    public void setDistanceFactor(float distanceFactor)
    {
        this.distanceFactor = distanceFactor;
        // Recomputes the factor with the current smoothing, so the call order does not matter; for
        // example, a factor of 6 at smoothing 0.6 gives 6.6.
        blurFilter.setDistanceNormalizationFactor(this.smoothing * distanceFactor + 3.0f);
    }

    /**
     * @return the smoothing
     */
    public float getSmoothing()
    {
        return smoothing;
    }

    /**
     * @return the mixed
     */
    public float getMixed()
    {
        return mixed;
    }

    /**
     * 多帧组合滤镜
     */
    @Override
    public void appendTextures(List<SelesPicture> texures)
    {
        if (texures == null) return;

        // Indices 0 and 1 are already taken by the group input and the blur; each picture is
        // processed before it is attached.
        int index = 2;
        for (SelesPicture picture : texures)
        {
            picture.processImage();
            picture.addTarget(skinColorFilter, index++);
        }
    }

    /* seles Param supports */
    @Override
    protected void submitFilterArg(SelesParameters.FilterArg arg)
    {
        if (arg == null) return;

        // Keys must match the ones registered in initParams exactly, "mixied" included; unknown
        // keys are ignored.
        if (arg.equalsKey("smoothing"))
        {
            setSmoothing(arg.getValue());
        }
        else if (arg.equalsKey("mixied"))
        {
            setMixed(arg.getValue());
        }
        else if (arg.equalsKey("blurSize"))
        {
            this.blurFilter.setBlurSize(arg.getValue());
        }
        else if(arg.equalsKey("distanceFactor"))
        {
            setDistanceFactor(arg.getValue());
        }
    }

    @Override
    protected SelesParameters initParams(SelesParameters args)
    {
        SelesParameters params = super.initParams(args);

        // A "type" of 2 selects a distance factor of 6; a positive "distanceFactor" default then
        // overrides it scaled by 10, so 0.4 becomes 4.
        float type = params.getDefaultArg("type");
        if (type == 2)
            setDistanceFactor(6);

        float distanceFactor = params.getDefaultArg("distanceFactor");
        if(distanceFactor > 0)
            setDistanceFactor(distanceFactor * 10);

        // 模糊半径
        float blurSize = params.getDefaultArg("blurSize");
        // Maps a default of 0–1 to a blur size of 1–20 via * 19 + 1; for example, 0.5 becomes
        // 10.5.
        if (blurSize > 0)
            this.blurFilter.setBlurSize(blurSize * 19 + 1);

        // Smoothing is exposed with a range of 0 to 0.8, so the adjustable value never reaches
        // full smoothing.
        params.appendFloatArg("smoothing", this.smoothing, 0, 0.8f);
        params.appendFloatArg("mixied", this.getMixed());

        // 禁用自动美型
        disableAutoBeauty = params.getDefaultArg("disableAutoBeauty") > 0 ? true : false;

        // Both defaults must be positive; if either is 0, the beauty filter keeps its own defaults
        // of 1.05 and 0.048.
        if (params.getDefaultArg("eyeSize") > 0 && params.getDefaultArg("chinSize") > 0)
            setEyeEnlargeSize(params.getDefaultArg("eyeSize"), params.getDefaultArg("chinSize"));

        if(params.getDefaultArg("debug") > 0)
        {
            // Only in debug mode are the blur size and distance factor exposed as adjustable
            // arguments.
            params.appendFloatArg("blurSize", this.blurFilter.getBlurSize(), 1, 20);
            params.appendFloatArg("distanceFactor", this.getDistanceFactor(), 0, 10);
        }

        return params;
    }

    /**
     * 设置五官个性化参数
     *
     * @param eyeEnlargeSize
     *            大眼 {0-1}
     * @param chinSize
     *            瘦脸{0-1}
     */
    public void setEyeEnlargeSize(float eyeEnlargeSize, float chinSize)
    {
        if (faceBeautyFilter == null) return;
        // Maps inputs of 0–1 to an eye power of 1.0–about 1.2 and a chin power of 0–0.1; for
        // example, 0.225 and 0.48 give 1.045 and 0.048.
        faceBeautyFilter.setEyeEnlargeSize(1.0f + eyeEnlargeSize * 0.20000005f);
        faceBeautyFilter.setChinSize(chinSize * 0.1f);
    }

    @Override
    public void setFacePositions(PointF[] positions)
    {
        if (faceBeautyFilter == null || disableAutoBeauty) return;

        PointF leftPos = new PointF(0, 0);
        PointF rightPos = new PointF(0, 0);
        PointF mouthPos = new PointF(0, 0);

        // Expects at least five points: both eyes at 0 and 1 and the mouth corners at 3 and 4,
        // while the nose at index 2 is not used.
        leftPos = positions[0];
        rightPos = positions[1];
        mouthPos = positions[3];
        PointF mouthPos2 = positions[4];

        // The mouth point is the midpoint of the two corners; for example, (0.4, 0.7) and (0.6,
        // 0.7) give (0.5, 0.7).
        mouthPos = new PointF((mouthPos.x + mouthPos2.x) / 2, (mouthPos.y + mouthPos2.y) / 2);

        this.faceBeautyFilter.setFacePositions(leftPos, rightPos, mouthPos);
    }

    public void resetPosition()
    {
        // Sends all three landmarks as (0, 0).
        if (this.faceBeautyFilter != null) this.faceBeautyFilter.resetPosition();
    }

    /**
     * 肤色过滤器
     *
     */
    private static class _TuSDKSkinColorFilter extends SelesThreeInputFilter
    {
        /**
         * Uniform locations become valid only after onInitOnGLThread has looked them up.
         */
        private int intensityIndex, mixIndex;
        private float intensity;
        private float mix;

        public _TuSDKSkinColorFilter()
        {
            super("-sscf1");
            this.disableThirdFrameCheck();
            this.setIntensity(1.0f);
            this.setMix(1.0f);
        }

        @Override
        protected void onInitOnGLThread()
        {
            super.onInitOnGLThread();
            this.intensityIndex = this.mFilterProgram.uniformIndex("intensity");
            this.mixIndex = this.mFilterProgram.uniformIndex("mixturePercent");
            // Re-sends the cached values, because setters called before GL initialization had no
            // valid uniform location.
            this.setIntensity(this.intensity);
            this.setMix(this.mix);
        }

        public void setIntensity(float intensity)
        {
            // The value is cached so that onInitOnGLThread can push it again once the program
            // exists.
            this.intensity = intensity;
            this.setFloat(intensity, this.intensityIndex, this.mFilterProgram);
        }

        public void setMix(float mix)
        {
            this.mix = mix;
            this.setFloat(mix, this.mixIndex, this.mFilterProgram);
        }
    }

    /**
     * 五官过滤器
     */
    private static class _TuSDKGPUFaceBeautyFilter extends SelesFilter
    {
        private int eyePowerIndex;

        private int chinPowerIndex;

        private int leftEyeIndex;

        private int rightEyeIndex;

        private int mouthIndex;

        /**
         * These defaults are used until the setters run, and they are re-sent after GL
         * initialization.
         */
        private float eyeEnlargeSize = 1.05f;

        private PointF leftEyePosition = new PointF(0.f, 0.f);

        private PointF rightEyePosition = new PointF(0.f, 0.f);

        private PointF mouthPosition = new PointF(0.f, 0.f);

        private float chinSize = 0.048f;

        /**
         * Constructor
         */
        public _TuSDKGPUFaceBeautyFilter()
        {
            super("-sfbf1");

        }

        /*
         * (non-Javadoc)
         * @see org.lasque.tusdk.core.seles.filters.SelesFilter#onInitOnGLThread()
         */
        @Override
        protected void onInitOnGLThread()
        {
            super.onInitOnGLThread();
            this.eyePowerIndex = this.mFilterProgram.uniformIndex("eyePower");
            this.chinPowerIndex = this.mFilterProgram.uniformIndex("chinPower");
            this.leftEyeIndex = this.mFilterProgram.uniformIndex("leftEyeCoordinate");
            this.rightEyeIndex = this.mFilterProgram.uniformIndex("rightEyeCoordinate");
            this.mouthIndex = this.mFilterProgram.uniformIndex("mouthCoordinate");
            // Sends the position fields, which stay at (0, 0) because setFacePositions does not
            // store the points it receives.
            this.setFacePositions(leftEyePosition, rightEyePosition, this.mouthPosition);
            this.setEyeEnlargeSize(this.eyeEnlargeSize);

            this.setChinSize(this.chinSize);
        }

        /**
         * 设置五官个性化参数
         * 
         * @param eyeEnlargeSize
         *            大眼 {1-2}
         */
        public void setEyeEnlargeSize(float eyeEnlargeSize)
        {
            // The value is cached so that the GL-init step can apply it again.
            this.eyeEnlargeSize = eyeEnlargeSize;

            this.setFloat(eyeEnlargeSize, this.eyePowerIndex, this.mFilterProgram);
        }

        /**
         * 设置瘦脸
         * 
         * @param chinSize
         *            大小{0-1}
         */
        public void setChinSize(float chinSize)
        {
            this.chinSize = chinSize;

            this.setFloat(chinSize, this.chinPowerIndex, this.mFilterProgram);
        }
        
        public void resetPosition()
        {
            this.setFacePositions(new PointF(0, 0), new PointF(0, 0), new PointF(0, 0));
        }

        /**
         * 设置脸部位置参数
         * 
         * @param leftEye
         *            左眼
         * @param rightEye
         *            右眼
         * @param mouth
         *            嘴巴
         */
        public void setFacePositions(PointF leftEye, PointF rightEye, PointF mouth)
        {
            // The three points go straight to the uniforms, and nothing is cached for a later
            // re-initialization.
            this.setPoint(leftEye, this.leftEyeIndex, this.mFilterProgram);
            this.setPoint(rightEye, this.rightEyeIndex, this.mFilterProgram);
            this.setPoint(mouth, this.mouthIndex, this.mFilterProgram);
        }

    }
}
