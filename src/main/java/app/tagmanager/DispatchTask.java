/*
 * Runnable that does one of three jobs chosen by kind, which each constructor fixes: 0 loads a
 * default asset file through an AssetLoader and reports to an AssetRequest, 1 bundles data through
 * the measurement service client, and 2 submits a ServiceTask carrying a consent request. The
 * generic target, payload, callback and tag fields hold different types per kind, so run casts
 * them back to whatever its constructor stored.
 */
package app.tagmanager;

import android.content.Context;

import app.measurement.AppLogger;
import measurement.BundleUploadTask;
import app.measurement.ConsentRequest;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementUtils;
import measurement.QuizItemBinder;
import app.measurement.ServiceClient;
import services.ServicesAvailability;

import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.io.IOException;
import java.io.InputStream;

public final class DispatchTask implements Runnable {
    /**
     * Kind 0 keeps the AssetRequest here, kind 1 the QuizItemBinder, kind 2 the Y_2 object.
     */
    public final Object callback;
    public final Object target;
    /**
     * Kind 0 keeps the file name here, kind 1 the Y_2 object, kind 2 a String passed on to the
     * ServiceTask.
     */
    public final Object payload;
    public final String tag;
    public final int kind;

    public DispatchTask(AssetLoader assetLoader, String tag, String fileName, AssetRequest assetRequest) {
        this.kind = 0;
        this.target = assetLoader;
        this.tag = tag;
        this.payload = fileName;
        this.callback = assetRequest;
    }

    public DispatchTask(AppMeasurementDynamiteService appMeasurementDynamiteService, Y_2 resultReceiver, String tag, String payload) {
        this.kind = 2;
        this.target = appMeasurementDynamiteService;
        this.callback = resultReceiver;
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Unlike the kind 2 constructor, this stores the Y_2 object in payload and the binder in
     * callback, and run reads them from exactly those fields.
     */
    public DispatchTask(AppMeasurementDynamiteService appMeasurementDynamiteService, Y_2 resultReceiver, QuizItemBinder quizItemBinder, String tag) {
        this.kind = 1;
        this.target = appMeasurementDynamiteService;
        this.payload = resultReceiver;
        this.callback = quizItemBinder;
        this.tag = tag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AssetLoader assetLoader = (AssetLoader) this.target;
                Log2.debug("Starting to load a default asset file from Disk.");
                AssetRequest assetRequest = (AssetRequest) this.callback;
                String fileName = (String) this.payload;
                // A null file name stops before any asset access; each failure path, null name,
                // null stream or IOException, reports onFailure(0, 2).
                if (fileName == null) {
                    Log2.debug(
                            "Default asset file is not specified. Not proceeding with the loading");
                    assetRequest.onFailure(0, 2);
                } else {
                    try {
                        InputStream stream =
                                ((Context) assetLoader.contextHolder.value).getAssets().open(fileName);
                        // A null stream is handled the same as a missing file.
                        if (stream != null) {
                            assetRequest.onSuccess(AssetLoader.parseStream(stream));
                        } else {
                            assetRequest.onFailure(0, 2);
                        }
                    } catch (IOException e) {
                        Log2.error("Default asset file not found. " + this.tag + ". Filename: " + fileName);
                        assetRequest.onFailure(0, 2);
                    }
                }
                return;
            case 1:
                AppMeasurementDynamiteService appMeasurementDynamiteService =
                        (AppMeasurementDynamiteService) this.target;
                ServiceClient serviceClient = appMeasurementDynamiteService.e.getServiceClient();
                serviceClient.checkOnWorkerThread();
                serviceClient.checkInitialized();
                MeasurementRuntime measurementRuntime = serviceClient.runtime;
                MeasurementUtils utils = measurementRuntime.utils;
                MeasurementRuntime.checkComponent(utils);
                Context context = utils.runtime.context;
                ServicesAvailability googleApiAvailabilityLight =
                        ServicesAvailability.instance;
                int availabilityCode = googleApiAvailabilityLight.checkAvailability(context, 12451000);
                Y_2 resultReceiver = (Y_2) this.payload;
                // Any nonzero availability code skips bundling: a warning is logged and an empty
                // byte array goes to the Y_2 object instead of submitting a BundleUploadTask.
                if (availabilityCode != 0) {
                    AppLogger logger = measurementRuntime.logger;
                    MeasurementRuntime.checkLogger(logger);
                    logger.warning.log("Not bundling data. Service unavailable or out of date");
                    utils = measurementRuntime.utils;
                    MeasurementRuntime.checkComponent(utils);
                    utils.sendBytes(resultReceiver, new byte[0]);
                    return;
                }
                serviceClient.submit(new BundleUploadTask(serviceClient, (QuizItemBinder) this.callback, this.tag, resultReceiver));
                return;
            // Default covers kind 2, the only other value the constructors set.
            default:
                appMeasurementDynamiteService =
                        (AppMeasurementDynamiteService) this.target;
                serviceClient = appMeasurementDynamiteService.e.getServiceClient();
                serviceClient.checkOnWorkerThread();
                serviceClient.checkInitialized();
                ConsentRequest consentRequest = serviceClient.createRequest(false);
                serviceClient.submit(new ServiceTask(serviceClient, this.tag, (String) this.payload, consentRequest, (Y_2) this.callback, 1));
                return;
        }
    }
}
