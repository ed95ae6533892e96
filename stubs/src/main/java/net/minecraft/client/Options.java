// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client;

// Nothing renders, so the options the mod only sets are not kept; hideGui (f_92062_) is read.
public class Options {
    public boolean f_92062_;
    public boolean f_92126_ = true;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>();
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>();
    private final OptionInstance<AmbientOcclusionStatus> ambientOcclusion = new OptionInstance<>();
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>();
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>();
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>();
    private final OptionInstance<Integer> mipmapLevels = new OptionInstance<>();
    private final OptionInstance<Integer> fov = new OptionInstance<>();
    private final OptionInstance<Integer> guiScale = new OptionInstance<>();

    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }

    public OptionInstance<GraphicsStatus> m_232060_() {
        return graphicsMode;
    }

    public OptionInstance<AmbientOcclusionStatus> m_232070_() {
        return ambientOcclusion;
    }

    public OptionInstance<Boolean> m_231818_() {
        return entityShadows;
    }

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public OptionInstance<CloudStatus> m_232050_() {
        return cloudStatus;
    }

    public OptionInstance<Integer> m_232121_() {
        return mipmapLevels;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }

    /**
     * Ignored: in the game, Options stores the camera type and the view follows it, but here the
     * call changes nothing.
     */
    public void m_92157_(CameraType type) {}
}
