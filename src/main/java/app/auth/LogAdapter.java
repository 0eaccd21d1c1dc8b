/*
 * Provides an adapter whose single value field holds whatever object a given use needs, and each
 * method casts that field to its own expected type. The types are an analytics context for logging
 * and the field getters, a deque of Long scopes for the scope checks, and a char array for chunked
 * decimal parsing. Others are a credential helper for sign-in callbacks, plus objects for class
 * resolution, window insets, language, scheduled futures and sign-in requests. An instance
 * therefore serves only the methods matching what it was built with. Logging builds one message,
 * prints it to logcat when the tag allows, and for warnings and errors also queues a shortened
 * entry in a ready hit database.
 */
package app.auth;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.onesignal.z1_2;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

import app.ads.WindowInsetsListener;
import app.async.ResultCallback;
import app.common.ApiClient;
import app.common.Preconditions;
import app.descriptors.ClassSymbol;
import app.descriptors.ClassifierSymbol;
import app.fragments.PackageFragment;
import app.identity.IdentityCallback;
import app.identity.IdentityClient;
import app.identity.IdentityService;
import app.identity.ParcelCodec;
import app.identity.ServiceProxy;
import app.javamodel.OriginKind;
import app.javamodel.SourceClass;
import app.language.LanguageSource;
import app.lists.ListUtils;
import app.lookup.LookupSource;
import app.names.QualifiedName;
import app.net.RequestSender;
import app.javamodel.LazyPackageFragmentProvider;
import app.scopes.ClassScope;
import app.signin.SignInRequest;
import app.structure.ClassOwner;
import app.tagmanager.AnalyticsContext;
import app.tagmanager.AnalyticsCore;
import app.tagmanager.BuildInfo;
import app.tagmanager.HitDatabase;
import app.tagmanager.ProfileHostFragment;
import app.tagmanager.RuntimeFlags;
import app.tasks.Task;
import app.tasks.TaskListener;
import app.tasks.TaskSource;
import app.util.Token;
import app.view.QuizItemBinder;
import app.view.WindowInsets;

public class LogAdapter implements ResultCallback, TaskListener, WindowInsetsListener, QuizItemBinder, RequestSender {
    /**
     * The constructors set it, and its runtime type decides which methods can be used on this
     * instance.
     */
    public Object value;

    /**
     * parseBigDecimal uses this form to wrap a char array, so parseDecimal and parseChunk can read
     * the digits.
     */
    public LogAdapter(Object value) {
        this.value = value;
    }

    public LogAdapter(AnalyticsContext context) {
        Preconditions.checkNotNull(context);
        this.value = context;
    }

    /**
     * Case 9 makes an empty ArrayDeque with initial capacity 16, the stack read by peekScope,
     * expectScope and checkNoOpenScope; any other number makes an empty HashMap.
     */
    public LogAdapter(int i) {
        switch (i) {
            case 9:
                value = new ArrayDeque(16);
                return;
            default:
                value = new HashMap();
                new HashMap();
                return;
        }
    }

    /**
     * Leaves value null; log then finds no context and only writes to logcat.
     */
    public LogAdapter() {
    }

    /**
     * Produces the text that buildMessage joins: null becomes the empty string so buildMessage
     * skips it, strings pass through, Booleans become true or false, and anything else uses its
     * own toString.
     */
    public static String toStringValue(Object object) {
        if (object == null) return "";

        if (object instanceof String) {
            return (String) object;
        }

        if (object instanceof Boolean) {
            return (object == Boolean.TRUE) ? "true" : "false";
        }

        if (object instanceof Throwable) {
            return object.toString();
        }

        return object.toString();
    }

    /**
     * Inputs under 500 chars go straight to the BigDecimal constructor; longer ones are split into
     * chunks of at most len/10 digits, e.g. 1,000 chars gives chunks of up to 100. Any
     * NumberFormatException, including one from a chunk holding a non-digit, is rethrown with the
     * whole input text and the original reason, or a default reason when it had none.
     */
    public static BigDecimal parseBigDecimal(char[] ch) {
        int len = ch.length;
        try {
            if (len < 500) {
                // quite short, just use JDK
                return new BigDecimal(ch);
            }
            return new LogAdapter(ch).parseDecimal(len / 10);
        } catch (NumberFormatException e) {
            String origMsg = e.getMessage();
            if (origMsg == null) {
                origMsg = "Not a valid number representation";
            }
            String msg = "Value \"" + new String(ch) + "\" can not be represented as `java.math.BigDecimal`, reason: " + origMsg;
            throw new NumberFormatException(msg);
        }
    }

    /**
     * Joins the non-empty parts: the message, then ": " before the first value and ", " between
     * later ones, e.g. ("Load", 3, null, "x") gives "Load: 3, x". With an empty message the first
     * value gets no prefix, so (null, "a", "b", null) gives "a, b".
     */
    public static String buildMessage(String string, Object objectOne, Object objectTwo, Serializable serializable) {
        String stringOne = LogAdapter.toStringValue(objectOne);
        String stringTwo = LogAdapter.toStringValue(objectTwo);
        String stringThree = LogAdapter.toStringValue(serializable);
        String s = "";
        StringBuilder buffer = new StringBuilder();

        if (!TextUtils.isEmpty(string)) {
            buffer.append(string);
            s = ": ";
        }

        if (!TextUtils.isEmpty(stringOne)) {
            buffer.append(s);
            buffer.append(stringOne);
            s = ", ";
        }

        if (!TextUtils.isEmpty(stringTwo)) {
            buffer.append(s);
            buffer.append(stringTwo);
            s = ", ";
        }

        if (!TextUtils.isEmpty(stringThree)) {
            buffer.append(s);
            buffer.append(stringThree);
        }

        return buffer.toString();
    }

    @Override
    public void onFailure(Exception e, String message) {
        // Works only when value is a CredentialHelper; the error and message are handed on
        // unchanged.
        CredentialHelper helper = (CredentialHelper) this.value;

        helper.reportError(e, message);
    }

    /**
     * Priority 6 is at least 5, so besides logcat it also goes down the stored-entry path.
     */
    public void logError(String string) {
        this.log(6, string, null, null, null);
    }

    public void logError(String string, Serializable serializable) {
        this.log(6, string, serializable, null, null);
    }

    /**
     * Uses priority 2, below 5, so it only reaches logcat and never the hit database.
     */
    public void logDebug(String string) {
        this.log(2, string, null, null, null);
    }

    public void logDebug(Object objectOne, String string) {
        this.log(2, string, objectOne, null, null);
    }

    /**
     * Priority 5 is the lowest one that is also stored in the hit database.
     */
    public void logWarn(String string) {
        this.log(5, string, null, null, null);
    }

    public void logWarn(Object objectOne, String string) {
        this.log(5, string, objectOne, null, null);
    }

    public void logWarn(String string, Object objectOne, Serializable serializable) {
        this.log(5, string, objectOne, serializable, null);
    }

    /**
     * Passes only when every opened scope has been removed; otherwise the error names the stack
     * size and the head scope, e.g. "stackSize: 2 scope: 7".
     */
    public void checkNoOpenScope() throws IOException {
        ArrayDeque<Object> stack = (ArrayDeque<Object>) this.value;

        if (!stack.isEmpty()) {
            String string = "data item not completed, stackSize: " + stack.size() + " scope: " + peekScope();
            throw new IOException(string);
        }
    }

    /**
     * When building the stored entry, the priority indexes a nine-character string, so a priority
     * of 5 or more must stay below 9. Without a context, or with a context whose logger is null,
     * the message only goes to logcat.
     */
    public void log(int priority, String string, Object objectOne, Object objectTwo, Serializable serializable) {
        AnalyticsContext context = ((AnalyticsContext) this.value);
        HitDatabase database = null;
        LogAdapter logger = (context != null) ? context.logger : null;
        boolean loggable;
        String tag;

        if (logger != null) {
            tag = (String) RuntimeFlags.tag.get();
            loggable = Log.isLoggable(tag, priority);
            if (loggable) {
                Log.println(priority, tag, LogAdapter.buildMessage(string, objectOne, objectTwo, serializable));
            }

            // Warnings and errors are also kept in the hit database when it is ready.
            if (priority >= 5) {
                // Locking on the logger makes concurrent callers build and add their entries one
                // at a time.
                synchronized (logger) {
                    Preconditions.checkNotNull(string);
                    AnalyticsContext loggerContext = (AnalyticsContext) logger.value;
                    // The third character of the entry records whether the context's config is
                    // enabled: uppercase when it is, lowercase otherwise.
                    char processMark = loggerContext.config.isEnabled() ? 'C' : 'c';
                    // The entry is "3", then a character chosen from a fixed string by priority,
                    // the C or c mark, the build version and a colon, and last the message, whose
                    // values go through ProfileHostFragment.toLogValue rather than toStringValue.
                    String entry = "3" + "01VDIWEA?".charAt(priority) + processMark + BuildInfo.version + ":"
                            + LogAdapter.buildMessage(string, ProfileHostFragment.toLogValue(objectOne),
                                    ProfileHostFragment.toLogValue(objectTwo), ProfileHostFragment.toLogValue(serializable));
                    if (entry.length() > 1024) {
                        entry = entry.substring(0, 1024);
                    }
                    HitDatabase hitDatabase = loggerContext.hitDatabase;
                    // An absent or not-ready database means the entry is built and then dropped;
                    // nothing keeps it for later.
                    if (hitDatabase != null && hitDatabase.ready) {
                        database = hitDatabase;
                    }
                    if (database != null) {
                        database.messages.add(entry);
                    }
                }
            }
        } else {
            tag = (String) RuntimeFlags.tag.get();
            loggable = Log.isLoggable(tag, priority);
            if (loggable) {
                Log.println(priority, tag, LogAdapter.buildMessage(string, objectOne, objectTwo, serializable));
            }
        }
    }

    /**
     * The scope argument matters only when the head is a marker: with head -1 and scope 3 this
     * throws, with head 7 and scope 3 it passes, and an empty stack reads as 0 and passes.
     */
    public void expectScope(long scope) throws IOException {
        long peeked = peekScope();
        // only the marker scopes -1 and -2 are rejected
        if (peeked != scope && (peeked == -1L || peeked == -2L)) {
            String string = "expected non-string scope or scope " + scope + " but found " + peeked;
            throw new IOException(string);
        }
    }

    public long peekScope() {
        ArrayDeque<Object> stack = (ArrayDeque<Object>) this.value;

        // Returns the head Long, with 0 standing for an empty stack.
        return stack.isEmpty() ? 0 : (Long) stack.peek();
    }

    /**
     * This getter and the other three each read one field of the AnalyticsContext in value. The
     * token is checked with Preconditions.checkNotNull and the rest with
     * AnalyticsContext.checkInitialized.
     */
    public Token getTokenField() {
        Token token = ((AnalyticsContext) this.value).token;
        Preconditions.checkNotNull(token);

        return token;
    }

    public AnalyticsCore getGroupField() {
        AnalyticsCore group = ((AnalyticsContext) this.value).core;
        AnalyticsContext.checkInitialized(group);

        return group;
    }

    @Override
    public String getLanguage() {
        LanguageSource locale = ((LanguageSource) this.value);

        // The getClass calls discard their result; they make a null LanguageSource fail with
        // NullPointerException before the lookup.
        locale.getClass();
        String prefId = z1_2.a;
        locale.getClass();
        String key = "PREFS_OS_LANGUAGE";
        String fallback = "en";

        String lang = z1_2.e(prefId, key, fallback);

        return lang;
    }

    public ProfileHostFragment getEntryField() {
        ProfileHostFragment entry = ((AnalyticsContext) this.value).logger;
        AnalyticsContext.checkInitialized(entry);

        return entry;
    }

    /**
     * Scans once to find the sign, the decimal point and the exponent marker, counting fraction
     * digits as the scale. It then parses the integer and fraction digits as separate chunks
     * shifted by the exponent, adds them, applies the scale and finally the sign. For "12.5e3":
     * the point is at 2, the marker at 4, the scale 1 and exp 3, so the scale becomes -2. "12"
     * shifted 3 gives 12000, and "5" shifted 2 gives 500. The sum 12500 under setScale(-2) is
     * 1.25E+4.
     */
    public BigDecimal parseDecimal(int maxPart) {
        char[] source = (char[]) this.value;
        int len = source.length;

        int index;
        // sign and expSign only mark that a sign was seen; negativity is tracked by neg, and the
        // exponent's sign stays in the text that Integer.parseInt reads.
        int sign = 0;
        int expSign = 0;
        int start = 0;
        // exp_num and decimal hold the index of their marker, or -1 while none has been seen.
        int exp_num = -1;
        int decimal = -1;
        int scale = 0;
        boolean neg = false;

        for (index = 0; index < len; ++index) {
            char c = source[index];

            switch (c) {
                case '-':
                    if (exp_num < 0) { // no exponent yet, mantissa sign
                        if (sign != 0) {
                            throw new NumberFormatException("Multiple signs in number");
                        }
                        sign = 1; // negative
                        // Digits begin after the sign, so chunk parsing never sees it.
                        start = index + 1;
                        neg = true;
                    } else { // exponent specifier
                        if (expSign != 0) {
                            throw new NumberFormatException("Multiple signs in exponent");
                        }
                        expSign = 1;
                    }
                    break;
                case '+':
                    if (exp_num < 0) { // no exponent yet, mantissa sign
                        if (sign != 0) {
                            throw new NumberFormatException("Multiple signs in number");
                        }
                        // A plus sign is handled like minus but leaves neg false.
                        sign = 1;
                        start = index + 1;
                    } else { // exponent specifier
                        if (expSign != 0) {
                            throw new NumberFormatException("Multiple signs in exponent");
                        }
                        expSign = 1;
                    }
                    break;
                case 'E':
                case 'e':
                    if (exp_num >= 0) {
                        throw new NumberFormatException("Multiple exponent markers");
                    }
                    exp_num = index;
                    break;
                case '.':
                    if (decimal >= 0) {
                        throw new NumberFormatException("Multiple decimal points");
                    }
                    decimal = index;
                    break;
                default:
                    // Only digits after the point and before any exponent raise the scale; other
                    // characters are not checked here and fail later when their chunk or the
                    // exponent text is parsed.
                    if (decimal >= 0 && exp_num == -1) {
                        ++scale;
                    }
                    break;
            }
        }
        int exp = 0;
        if (exp_num >= 0) {
            // The exponent text runs to the end and keeps its own sign, e.g. "-2" from "1e-2". The
            // new scale is computed in long so that int overflow becomes an error, and len is cut
            // so the mantissa ends before the marker.
            String exp_str = new String(source, exp_num + 1, len - exp_num - 1);
            exp = Integer.parseInt(exp_str);
            long scl = ((long) scale) - exp;
            if (scl > Integer.MAX_VALUE || scl < Integer.MIN_VALUE) {
                throw new NumberFormatException("Scale out of range: " + scl + " while adjusting scale " + scale + " to exponent " + exp);
            }
            scale = (int) scl;
            len = exp_num;
        }
        BigDecimal bigDec;
        if (decimal >= 0) { // got decimal point
            bigDec = parseChunk(start, decimal - start, exp, maxPart);
            // The fraction chunk starts after the point and is shifted by exp minus its digit
            // count, so its digits land in place when added to the integer chunk.
            bigDec = bigDec.add(parseChunk(decimal + 1, (len - decimal - 1), exp - (len - decimal - 1), maxPart));
        } else {
            bigDec = parseChunk(start, len - start, exp, maxPart);
        }
        if (scale != 0) {
            bigDec = bigDec.setScale(scale);
        }
        // Negation comes last because the chunks were parsed without the sign.
        if (neg) {
            bigDec = bigDec.negate();
        }
        return bigDec;
    }

    /**
     * Resolves a nested class by first resolving its outer class recursively, then looking up its
     * simple name in that class's inner scope. A top-level class is looked up in the first package
     * fragment of its parent package, the only branch that needs value to be a
     * LazyPackageFragmentProvider. Any missing step gives null, as does a found classifier that is
     * not a ClassSymbol.
     */
    public ClassSymbol resolveClass(SourceClass javaClass) {
        QualifiedName fqName = javaClass.getFqName();
        if (fqName != null && OriginKind.SOURCE == null) {
            return null;
        }

        ClassOwner outerClass = javaClass.getOuterClass();
        if (outerClass != null) {
            ClassSymbol ownerDescriptor = LogAdapter.this.resolveClass(outerClass);
            ClassScope scope = ownerDescriptor != null ? ownerDescriptor.getInnerScope() : null;
            ClassifierSymbol klass = scope != null ? scope.findClassifier(javaClass.getName(), LookupSource.FROM_JAVA_LOADER) : null;

            return (klass instanceof ClassSymbol) ? (ClassSymbol) klass : null;
        } else if (fqName != null) {
            QualifiedName parentPackage = fqName.parent();
            PackageFragment packageParts = ListUtils.firstOrNull(((LazyPackageFragmentProvider) this.value).getPackageFragments(parentPackage));
            ClassSymbol subpackagePackageFragment = packageParts != null ? packageParts.members.scope.findClass(javaClass.getName(), javaClass) : null;

            return subpackagePackageFragment;
        }

        return null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        com.google.android.material.snackbar.TransientBarInsets bar = ((com.google.android.material.snackbar.TransientBarInsets) this.value);

        // The bottom, left and right insets are stored before the bar is repositioned, so the
        // reposition sees the new values; the top inset is not used.
        bar.m = windowInsets.getBottomInset();
        bar.n = windowInsets.getLeftInset();
        bar.o = windowInsets.getRightInset();

        // Update the position of the bar.
        bar.f();

        // Returns the insets unchanged so other handlers still get them.
        return windowInsets;
    }

    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) this.value).cancel(false);
    }

    @Override
    public void onStart() {
        CredentialHelper helper = ((CredentialHelper) this.value);
        ResultCallback callback = helper.callback;

        // Does nothing without a callback; otherwise the work is posted to the helper's handler as
        // a BackgroundTask rather than run in place.
        if (callback != null) {
            helper.handler.post(new BackgroundTask(0, helper));
        }
    }

    /**
     * Splits any run longer than maxPart in half and shifts the first half left by the second
     * half's length, so the sum keeps each digit's place. With digits "1234", maxPart 2 and scale
     * 0, "12" shifted 2 gives 1200 and "34" gives 34, for 1234. An empty run, such as the integer
     * part of ".5", gives zero.
     */
    public BigDecimal parseChunk(int off, int len, int scale, int maxPart) {
        if (len > maxPart) { // too big still, split more
            int half = len / 2;
            int halfRem = len - half;
            BigDecimal bd1 = parseChunk(off, half, scale + halfRem, maxPart);
            BigDecimal bd2 = parseChunk(off + half, len - half, scale, maxPart);
            return bd1.add(bd2);
        }
        return (len == 0) ? BigDecimal.ZERO : new BigDecimal((char[]) this.value, off, len).movePointRight(scale);
    }

    public HitDatabase getJsonField() {
        HitDatabase json = ((AnalyticsContext) this.value).hitDatabase;
        AnalyticsContext.checkInitialized(json);

        return json;
    }

    public void logInfo(Object objectOne, String string) {
        this.log(3, string, objectOne, null, null);
    }

    @Override
    public void onSuccess2(Object object, String string) {
        GoogleSignInAccount account = (GoogleSignInAccount) object;
        // A null account is ignored.
        if (account == null) return;

        String emailField = account.getEmail();
        String nameField = account.getIdToken();

        CredentialHelper helper = (CredentialHelper) this.value;
        // The email and the ID token are passed to handleSignIn in that order.
        helper.handleSignIn(emailField, nameField);
    }

    @Override
    public void sendRequest(com.google.android.gms.common.api.Api.AnyClient fetcher, TaskSource taskCompletionSource) {
        // The fetcher must be an IdentityClient whose service is an IdentityService.
        ApiClient apiClient = (IdentityClient) fetcher;
        IdentityCallback callback = new IdentityCallback(taskCompletionSource);
        ServiceProxy service = (IdentityService) apiClient.getService();

        SignInRequest request = (SignInRequest) this.value;
        Parcel parcel = service.obtainParcel();

        int marker = ParcelCodec.marker;

        // The callback binder is written before the request, and the parcel is then sent with
        // transaction code 2; the task source reaches the other side only inside that callback.
        parcel.writeStrongBinder(callback);
        ParcelCodec.writeParcelable(parcel, request);
        service.transact(parcel, 2);
    }
}
