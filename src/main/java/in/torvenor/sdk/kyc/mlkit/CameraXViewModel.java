/*
 * Starts CameraX lazily on the first getProcessCameraProvider call and publishes the provider
 * through LiveData when its future completes. Later calls return the same LiveData, so all
 * observers share one startup request. If startup throws, either at once or when the future
 * completes, the failure is only logged and the LiveData never receives a value.
 */
package in.torvenor.sdk.kyc.mlkit;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

/** Hands the process camera provider to the camera screens once CameraX has started. */
public class CameraXViewModel extends AndroidViewModel {

    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraXViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        // The null check makes the startup request run at most once for this ViewModel.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            final ListenableFuture<ProcessCameraProvider> future;
            try {
                future = ProcessCameraProvider.getInstance(getApplication());
            } catch (IllegalStateException e) {
                // no camera implementation in this build: the screens stay without a camera
                Log.e("Torvenor", "Camera could not be started", e);
                return cameraProviderLiveData;
            }
            // The listener runs on the main executor, which setValue requires.
            future.addListener(() -> {
                try {
                    // get() returns without waiting, because the listener fires only after the
                    // future has completed.
                    cameraProviderLiveData.setValue(future.get());
                } catch (Exception e) {
                    Log.e("Torvenor", "Camera could not be started", e);
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
