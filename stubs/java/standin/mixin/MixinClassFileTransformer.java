// The stand-in host's mixin bootstrap, standing in for Fabric Loader's: hands loading classes to the mixin transformer.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.List;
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
            return transformed == classfileBuffer ? null : transformed;
        } catch (Throwable t) {
            // The JVM ignores a transformer's exception and loads the class unchanged; invalid bytes make it fail.
            System.err.println("[mixin] " + className + " failed to transform; refusing to load it:");
            t.printStackTrace();
            return new byte[] {0};
        }
    }
}
