/*
 * Queues four entity types under the "dralanor" namespace and supplies the handler that gives the
 * three trainer kinds their attributes. Each builder pairs a constructor with a MobCategory, a
 * size, and a string id built from DralaNor.id. The registry path passed to register matches that
 * id's path. registerAttributes calls get() on the registry objects, so it only works once the
 * entity types exist, which is when EntityAttributeCreationEvent is fired.
 */
package com.dralanor.registry;

import com.dralanor.DralaNor;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.ObsessedTrainerEntity;
import com.dralanor.entity.trainer.TrainerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dralanor");

    /**
     * The thrown catcher is the only type here that gets no attribute entry. It uses a 0.25 by
     * 0.25 size and an extra m_20717_(10) setting that the trainer types lack.
     */
    public static final RegistryObject<EntityType<ThrownCatcher>> THROWN_CATCHER = ENTITIES.register("thrown_catcher",
            () -> EntityType.Builder.<ThrownCatcher>m_20704_(ThrownCatcher::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(10)
                    .m_20712_(DralaNor.id("thrown_catcher").toString()));

    public static final RegistryObject<EntityType<TrainerEntity>> TRAINER = ENTITIES.register("trainer",
            () -> EntityType.Builder.<TrainerEntity>m_20704_(TrainerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10)
                    .m_20712_(DralaNor.id("trainer").toString()));

    /**
     * GRUNT is the only MONSTER-category type, while the other trainer kinds are MISC. The
     * category decides which mob group the game counts the entity under.
     */
    public static final RegistryObject<EntityType<GruntEntity>> GRUNT = ENTITIES.register("grunt",
            () -> EntityType.Builder.<GruntEntity>m_20704_(GruntEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f).m_20702_(10)
                    .m_20712_(DralaNor.id("grunt").toString()));

    public static final RegistryObject<EntityType<ObsessedTrainerEntity>> OBSESSED_TRAINER = ENTITIES.register("obsessed_trainer",
            () -> EntityType.Builder.<ObsessedTrainerEntity>m_20704_(ObsessedTrainerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10)
                    .m_20712_(DralaNor.id("obsessed_trainer").toString()));

    private ModEntities() {
    }

    /** All trainer kinds share the trainer attribute set. */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each put builds a fresh builder from TrainerEntity.createAttributes(), so any one line
        // can switch to a different set without affecting the others. A new living entity type
        // added above needs its own put here.
        event.put(TRAINER.get(), TrainerEntity.createAttributes().m_22265_());
        event.put(GRUNT.get(), TrainerEntity.createAttributes().m_22265_());
        event.put(OBSESSED_TRAINER.get(), TrainerEntity.createAttributes().m_22265_());
    }
}
