package quiz.tasks;

import java.io.File;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import app.async.Result;
import app.model.UserProfile;
import app.upload.UserInfo;

/**
 * Optionally uploads an image file first and then saves the profile.
 * A failed upload result is returned without saving; an exception
 * during the upload is ignored and the profile is saved anyway.
 */
public final class UploadQuizTask extends ApiRequest {
    public final UserProfile quiz;
    public final String path;

    public UploadQuizTask(UserProfile quiz) {
        this.quiz = quiz;
        this.path = null;
    }

    /**
     * Variant that first uploads the file at {@code imagePath} and
     * attaches the returned {@code UserInfo} to the profile before
     * saving it.
     */
    public UploadQuizTask(UserProfile quiz, String imagePath) {
        this.quiz = quiz;
        this.path = imagePath;
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        // Same object as quiz, so setUserInfo changes the caller's profile.
        UserProfile target = quiz;
        // A missing file skips the upload silently.
        if (path != null && new File(path).exists()) {
            try {
                Result uploadResult = ApiClient.Holder.INSTANCE.uploadImage(path);
                if (uploadResult.success) {
                    target.setUserInfo((UserInfo) uploadResult.value);
                } else {
                    // Failure is returned without saving the profile.
                    return Result.copyFailure(uploadResult);
                }
            } catch (Exception ignored) {
            }
        }

        ApiClient c = ApiClient.Holder.INSTANCE;
        // Null when neither the profile nor a successful upload supplied UserInfo; after an upload
        // exception the old UserInfo is sent.
        String userInfoId = target.getUserInfo() != null ? target.getUserInfo().getId() : null;
        UserApi.UpdateProfileParam param = new UserApi.UpdateProfileParam(
                target.getFirstName(),
                target.getLastName(),
                target.getEmail(),
                target.getPhone(),
                userInfoId);
        return c.execute(c.api.updateProfile(param));
    }
}
