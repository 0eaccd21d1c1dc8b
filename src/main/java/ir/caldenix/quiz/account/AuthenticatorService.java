/*
 * A bound service that exposes the account authenticator: it creates the authenticator in onCreate
 * and returns its binder to every client that binds.
 */
package ir.caldenix.quiz.account;

import app.auth.QuizAccountAuthenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {


 public QuizAccountAuthenticator authenticator;

@Override
public
final void onCreate() {
    super.onCreate();
    authenticator = new QuizAccountAuthenticator(this);
}

@Override
public
final IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
}
}
