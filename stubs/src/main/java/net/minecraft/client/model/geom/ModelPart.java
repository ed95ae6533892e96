// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.model.geom;

// No geometry: a baked part only remembers which layer it came from.
public class ModelPart {
    private final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    public ModelLayerLocation layer() {
        return layer;
    }
}
