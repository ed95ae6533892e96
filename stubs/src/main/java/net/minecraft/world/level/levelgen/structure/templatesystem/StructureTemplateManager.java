// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.templatesystem;

// Structure templates are not loaded by the stand-in yet; generation only passes this along.
public class StructureTemplateManager {
}
