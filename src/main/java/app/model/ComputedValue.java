/*
 * A deferred computation whose invoke runs one of four branches picked by kind, reading its inputs
 * from first and second. Kind 0 merges key sets and kind 1 loads a class by name. Kind 2 resolves
 * a built-in name in a module, and any other kind loads annotations from a proto node. Any
 * throwable is rethrown unchanged.
 */
package app.model;

import app.functions2.Function0;

import app.matching.MatchFragment;

import app.declarations.ClassLookup;
import app.declarations.MissingClasses;

import app.sets.SetOps;

import app.deserialization.LoadContext;
import app.deserialization.MemberDeserializer;

import app.text.Strings;

import app.descriptors.BuiltInsHost;
import app.descriptors.BuiltinNames;

import app.binary.BinaryClass;
import app.header.ClassHeader;
import app.modules.Module;
import app.proto.ProtoNode;
import app.reflection.Property;
import app.storage.StorageManager;

public final class ComputedValue implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ComputedValue(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // Returns the union of the index's entry keys and the binder's additional
                    // keys.
                    return SetOps.union(((QuizItemBinder.Index) this.first).entries.keySet(), ((QuizItemBinder) this.second).additionalKeys());
                case 1:
                    MatchFragment.Data data = (MatchFragment.Data) this.first;
                    data.getClass();
                    Property<Object> property = MatchFragment.Data.properties[0];
                    BinaryClass binaryClass = (BinaryClass) data.lazyBinary.invoke();
                    String str = null;
                    // Returns null when there is no binary class, when its header isn't a
                    // MULTIFILE_CLASS_PART, or when the recorded class name is null or empty.
                    if (binaryClass == null) {
                        return null;
                    }
                    ClassHeader header = binaryClass.header;
                    if (header != null && header.kind != ClassHeader.Kind.MULTIFILE_CLASS_PART) {
                        header = null;
                    }
                    if (header != null) {
                        str = header.multifileClassName;
                    }
                    if (str == null || str.length() <= 0) {
                        return null;
                    }
                    // Converts the slash-separated name to dotted form, so a/b/C becomes a.b.C,
                    // and loads it through the owner class's loader; a ClassNotFoundException
                    // escapes through the catch below.
                    return ((MatchFragment) this.second).ownerClass.getClassLoader().loadClass(Strings.replace(str, '/', '.'));
                case 2:
                    BuiltInsHost host = (BuiltInsHost) this.first;
                    Module module = host.settings().module;
                    BuiltinNames.INSTANCE.getClass();
                    // Resolves the target built-in name in the settings' module, passing a
                    // MissingClasses built from the storage manager in second and that same
                    // module.
                    return ClassLookup.resolve(module, BuiltinNames.TARGET_NAME, new MissingClasses((StorageManager) this.second, host.settings().module)).value();
                default:
                    LoadContext context = ((MemberDeserializer) this.first).context;
                    // Uses the deserializer's name resolver so that names in the proto node are
                    // read in its context.
                    return context.components.annotationLoader.load((ProtoNode) this.second, context.nameResolver);
            }
        } catch (Throwable throwable) {
            // invoke declares no checked exceptions, so this lets loadClass's
            // ClassNotFoundException through without wrapping; the throw keyword only satisfies
            // the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as ClassNotFoundException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so nothing is checked and the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
