package com.dralanor.registry;

import com.google.common.collect.ImmutableSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The Mob Doctor villager profession, bound to the mob healer's POI. */
public final class ModVillagers {

    /**
     * Both registers use the "dralanor" namespace, so the POI and the profession are both
     * registered under the id dralanor:mob_doctor.
     */
    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(ForgeRegistries.POI_TYPES, "dralanor");
    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "dralanor");

    /**
     * The POI type is built inside a supplier because it reads ModBlocks.MOB_HEALER, which can
     * only be resolved once block registration has run.
     */
    public static final RegistryObject<PoiType> MOB_DOCTOR_POI = POI_TYPES.register("mob_doctor",
            () -> new PoiType(ImmutableSet.copyOf(ModBlocks.MOB_HEALER.get().m_49965_().m_61056_()),
                    1, 1));

    public static final RegistryObject<VillagerProfession> MOB_DOCTOR = PROFESSIONS.register("mob_doctor",
            () -> new VillagerProfession("mob_doctor",
                    holder -> holder.get() == MOB_DOCTOR_POI.get(),
                    holder -> holder.get() == MOB_DOCTOR_POI.get(),
                    ImmutableSet.of(), ImmutableSet.of(),
                    SoundEvents.f_12566_));

    private ModVillagers() {}
}
