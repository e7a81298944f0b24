// Stand-in for Forge's mod launcher entry point: starts the stand-in game through the transforming class loader.
package cpw.mods.modlauncher;

public class Launcher {
    public static void main(String[] args) throws Exception {
        TransformingClassLoader loader = new TransformingClassLoader(Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("net.minecraft.client.main.Main", true, loader)
            .getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
