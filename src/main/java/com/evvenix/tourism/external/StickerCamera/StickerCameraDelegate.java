/*
 * Launches the TuSDK camera, sends each captured or album-picked photo to the TuSDK multi-edit
 * component, and opens TuComponentListActivity with the saved image path once editing finishes.
 * Control runs from open to openCameraFragment, which shows a camera fragment with this object as
 * its delegate. From there it goes to onTuCameraFragmentCaptured or onTuAlbumDemand, then to
 * editResult, then to componentDelegate. Before each step shows the next screen, it removes the
 * current fragment's hub and closes that fragment's activity. The componentDelegate field is
 * shared by every edit session this instance starts.
 */
package com.evvenix.tourism.external.StickerCamera;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.tourism.widget.ToastUtils;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class StickerCameraDelegate implements TuCameraFragment.TuCameraFragmentDelegate
{
    /**
     * Public entry point. It only forwards to openCameraFragment, so the whole camera, edit and
     * result flow starts from this one call.
     */
    public void open(Activity activity){
        openCameraFragment(activity);
    }

    /**
     * 打开相机组件
     */
    private void openCameraFragment(Activity activity)
    {
        // A null activity is ignored without any message. showAlertIfNotSupportCamera returns true
        // after showing its own alert, so an unsupported device also just returns.
        if (activity == null) return;

        // 判断设备是否支持摄像头
        if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;

        // Every option is set before option.fragment() builds the fragment, so any new setting
        // belongs above that call.
        TuCameraOption option = new TuCameraOption();

        // 拍照不保存到临时文件
        option.setSaveToTemp(false);

        // 拍照不保存到相册
        option.setSaveToAlbum(false);

        // The camera output uses compress 100, the same value editResult gives the editor's
        // output, so both stages share one setting.
        option.setOutputCompress(100);
        option.setEnableFilters(true);
        option.setShowFilterDefault(false);
        option.setSaveLastFilter(true);
        option.setAutoSelectGroupDefaultFilter(true);
        option.setEnableFiltersHistory(true);
        option.setEnableOnlineFilter(true);
        option.setDisplayFiltersSubtitles(false);
        option.setDisplayAlbumPoster(true);

        option.enableFaceDetection = true;

        TuCameraFragment fragment = option.fragment();
        // Registering this delegate routes the capture, album and error callbacks below back into
        // this class.
        fragment.setDelegate(this);

        new TuSdkHelperComponent(activity)
                .presentModalNavigationActivity(fragment, true);
    }

    /**
     * Runs after a photo is taken. It closes the camera screen first so that the editor opened by
     * editResult does not stack on top of it.
     */
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result)
    {
        // 移除提示UI
        fragment.hubDismissRightNow();
        // 关闭当前组件
        fragment.dismissActivityWithAnim();

        TLog.d("onTuCameraFragmentCaptured: %s", result);

        editResult(fragment, result);
    }

    /**
     * Builds a multi-edit component hosted by the given fragment, with componentDelegate as its
     * finish callback. It disables the listed edit modules, then fills the component from result:
     * image, SQL info and temp file. result must be non-null here, because its fields are read
     * without a check.
     */
    private void editResult(TuFragment fragment, TuSdkResult result)
    {
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(fragment, componentDelegate);

        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSmudge);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSkin);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeAdjust);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeWipeFilter);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeAperture);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeHolyLight);
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeVignette);
        component.componentOption().editMultipleOption().setOutputCompress(100);
        // 关闭锐化
        component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSharpness);
        // 设置图片
        component.setImage(result.image)
                // 设置图片信息
                .setImageSqlInfo(result.imageSqlInfo)
                // 设置临时文件
                .setTempFilePath(result.imageFile)
                // 处理完成后关闭页面
                .setAutoDismissWhenCompleted(true)
                // 显示界面
                .showComponent();
    }

    /**
     * Only logs and returns false; no image is handled here. Editing starts from
     * onTuCameraFragmentCaptured.
     */
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result)
    {
        TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
        return false;
    }

    /**
     * Runs when the user asks for the album instead of taking a photo. It closes the camera and
     * opens the album component. When the album finishes, the picked result goes through the same
     * editResult path as a captured photo.
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment)
    {
        // 移除提示UI
        fragment.hubDismissRightNow();
        // 关闭当前组件
        fragment.dismissActivityWithAnim();
        TuSdkGeeV1.albumMultipleCommponent(fragment.getActivity(), new TuSdkComponent.TuSdkComponentDelegate()
                {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment)
                    {
                        TLog.d("onAlbumCommponentReaded: %s | %s", result, error);
                        // If lastFragment is null, nothing is dismissed and no editor opens.
                        if (lastFragment != null)
                        {
                            // 移除提示UI
                            lastFragment.hubDismissRightNow();
                            // 关闭当前组件
                            lastFragment.dismissActivityWithAnim();
                            editResult(lastFragment, result);
                        }
                    }
                }, 1)
                .setAutoDismissWhenCompleted(true)
                .showComponent();
    }

    /**
     * Finish callback shared by every editor that editResult opens. A non-empty saved path is
     * passed as the "imgPath" extra, which TuComponentListActivity reads in afterInit.
     */
    TuSdkComponent.TuSdkComponentDelegate componentDelegate = new TuSdkComponent.TuSdkComponentDelegate()
    {
        @Override
        public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment)
        {
            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
            // 移除提示UI
            lastFragment.hubDismissRightNow();
            // 关闭当前组件
            lastFragment.dismissActivityWithAnim();
            // With a null result, or a result whose path is empty, the editor is closed and no
            // result screen opens.
            if (null != result)
            {
                String path = result.imageSqlInfo.path;
                if (!TextUtils.isEmpty(path)){
                    Intent intent = new Intent(lastFragment.getContext(),TuComponentListActivity.class);
                    intent.putExtra("imgPath",path);
                    lastFragment.getContext().startActivity(intent);
                    lastFragment.onDetach();
                }

            }
        }
    };

    /**
     * Error callback for the camera component. It logs the failure and shows a toast asking the
     * user to start editing again.
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error)
    {
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
        ToastUtils.showMessage(fragment.getContext(), "图片保存错误，请重新启动编辑功能");
    }
}
