package quiz.tasks;

import java.io.File;

import app.api.ApiClient;
import app.api.UserApi;
import app.async.ApiRequest;
import app.async.Result;
import app.model.UserProfile;
import app.file.UserInfo;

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
    public final Object doInBackground(Void... voids) {
        // Same object as quiz, so setUserInfo changes the caller's profile.
        UserProfile target = quiz;
        // A missing file skips the upload silently.
        if (path != null && new File(path).exists()) {
            try {
                Result<UserInfo> uploadResult = ApiClient.Holder.instance.uploadImage(path);
                if (uploadResult.success) {
                    target.setAvatar(new UserProfile.Avatar(uploadResult.value.getId(), uploadResult.value.getUrl()));
                } else {
                    // Failure is returned without saving the profile.
                    return Result.copyFailure(uploadResult);
                }
            } catch (Exception ignored) {
            }
        }

        ApiClient c = ApiClient.Holder.instance;
        // Empty when neither the profile nor a successful upload supplied an avatar (a removed
        // avatar): Gson leaves a null out of the body, and the server would keep the old one.
        // After an upload exception the old avatar is sent.
        String userInfoId = target.getAvatar() != null ? target.getAvatar().getId() : "";
        UserApi.UpdateUserProfileParam param = new UserApi.UpdateUserProfileParam(
                target.getNickname(),
                target.getGender(),
                target.getBirthYear(),
                null,
                userInfoId);
        return c.execute(c.api.updateProfile(param));
    }
}
