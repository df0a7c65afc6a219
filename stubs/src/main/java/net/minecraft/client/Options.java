/* Stand-in for Minecraft's net.minecraft.client.Options, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

/** The options the mod reads: FOV (degrees, default 70) and the camera type. */
public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private int cameraChanges;

    public OptionInstance<Integer> m_231837_() { return fov; }
    public CameraType m_92176_() { return cameraType; }

    public void m_92157_(CameraType type) {
        if (type != cameraType) { cameraChanges++; System.out.println("[options] camera " + cameraType + " -> " + type); }
        cameraType = type;
    }

    /** Host: how many times the camera type changed. */
    public int hostCameraChanges() { return cameraChanges; }
}
