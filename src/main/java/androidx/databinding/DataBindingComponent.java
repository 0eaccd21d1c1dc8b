package androidx.databinding;

/**
 * The data binding compiler generates this interface in a Gradle build; the runtime AAR does not
 * ship it. The app's bindings use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
