// The stand-in host's mixin bootstrap, standing in for Fabric Loader's: hands loading classes to the mixin transformer.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Applies mixins at load time; a class whose mixins fail is refused rather than loaded unchanged. */
final class MixinClassFileTransformer implements ClassFileTransformer {
    private static final List<String> SKIPPED = List.of(
            "java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/",
            "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/maven/surefire/", "org/apache/maven/plugin/surefire/",
            "standin/mixin/");

    private final IMixinTransformer transformer;
    private final Set<String> synthetic = new HashSet<>();

    MixinClassFileTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (className == null || classBeingRedefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        try {
            String name = className.replace('/', '.');
            byte[] transformed = transformer.transformClassBytes(name, name, classfileBuffer);
            if (transformed == classfileBuffer) {
                return null;
            }
            defineSyntheticClasses(loader, transformed);
            return transformed;
        } catch (Throwable t) {
            // The JVM ignores a transformer's exception and loads the class unchanged; invalid bytes make it fail.
            System.err.println("[mixin] " + className + " failed to transform; refusing to load it:");
            t.printStackTrace();
            return new byte[] {0};
        }
    }

    /**
     * A mixin's nested classes (a @Unique record, say) are copied under new names next to the
     * target. The class path does not hold them, so each one the transformed class names is
     * generated and defined in the target's loader now.
     */
    private void defineSyntheticClasses(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset == 0 || bytes[offset - 1] != 7) {
                continue;
            }
            String name = reader.readUTF8(offset, buffer);
            if (synthetic.contains(name) || loader.getResource(name + ".class") != null) {
                continue;
            }
            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'));
            if (generated != null && synthetic.add(name)) {
                Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
                define.setAccessible(true);
                define.invoke(loader, name.replace('/', '.'), generated, 0, generated.length);
            }
        }
    }
}
