// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    // Vanilla types the mod names, under their vanilla ids. Species without a class of their own
    // are built from the nearest plain base class.
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, null);
    public static final EntityType<Player> f_20532_ = new Builder<Player>(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).register("player", Player.m_36340_());
    public static final EntityType<Animal> f_20452_ = animal("fox", 0.6F, 0.7F, 10, 0.3, 2);
    public static final EntityType<AbstractHorse> f_20457_ = vanilla("horse", AbstractHorse::new, MobCategory.CREATURE, 1.4F, 1.6F, attrs(22, 0.225, -1));
    public static final EntityType<Zombie> f_20458_ = vanilla("husk", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, attrs(20, 0.23, 3).m_22268_(Attributes.f_22284_, 2.0D));
    public static final EntityType<IronGolem> f_20460_ = vanilla("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, attrs(100, 0.25, 15));
    public static final EntityType<AbstractHorse> f_20466_ = vanilla("llama", AbstractHorse::new, MobCategory.CREATURE, 0.9F, 1.87F, attrs(22, 0.175, -1));
    public static final EntityType<Monster> f_20479_ = monster("spider", 1.4F, 0.9F, 16, 0.3, 2);
    public static final EntityType<AbstractSkeleton> f_20481_ = vanilla("stray", AbstractSkeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, attrs(20, 0.25, 2));
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F, attrs(20, 0.5, -1));
    public static final EntityType<Monster> f_20493_ = monster("vindicator", 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Monster> f_20495_ = monster("witch", 0.6F, 1.95F, 26, 0.25, -1);
    public static final EntityType<WitherBoss> f_20496_ = vanilla("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F, attrs(300, 0.6, 6).m_22268_(Attributes.f_22284_, 4.0D));
    public static final EntityType<AbstractSkeleton> f_20497_ = vanilla("wither_skeleton", AbstractSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F, attrs(20, 0.25, 4));
    public static final EntityType<Wolf> f_20499_ = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, attrs(8, 0.3, 2));
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, attrs(20, 0.23, 3).m_22268_(Attributes.f_22284_, 2.0D));
    public static final EntityType<Animal> f_20505_ = animal("ocelot", 0.6F, 0.7F, 10, 0.3, 3);
    public static final EntityType<Animal> f_20507_ = animal("panda", 1.3F, 1.25F, 20, 0.15, 6);
    public static final EntityType<TamableAnimal> f_20508_ = vanilla("parrot", TamableAnimal::new, MobCategory.CREATURE, 0.5F, 0.9F, attrs(6, 0.2, -1));
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F, attrs(10, 0.25, -1));
    public static final EntityType<Monster> f_20512_ = brained(monster("piglin_brute", 0.6F, 1.95F, 50, 0.35, 7));
    public static final EntityType<Animal> f_20514_ = animal("polar_bear", 1.4F, 1.4F, 30, 0.25, 6);
    public static final EntityType<Animal> f_20517_ = animal("rabbit", 0.4F, 0.5F, 3, 0.3, -1);
    public static final EntityType<Monster> f_20518_ = monster("ravager", 1.95F, 2.2F, 100, 0.3, 12);
    public static final EntityType<AbstractSkeleton> f_20524_ = vanilla("skeleton", AbstractSkeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, attrs(20, 0.25, 2));
    public static final EntityType<AbstractGolem> f_20528_ = vanilla("snow_golem", AbstractGolem::new, MobCategory.MISC, 0.7F, 1.9F, attrs(4, 0.2, -1));
    public static final EntityType<Animal> f_20550_ = animal("bee", 0.7F, 0.6F, 10, 0.3, 2);
    public static final EntityType<Monster> f_20551_ = monster("blaze", 0.6F, 1.8F, 20, 0.23, 6);
    public static final EntityType<TamableAnimal> f_20553_ = vanilla("cat", TamableAnimal::new, MobCategory.CREATURE, 0.6F, 0.7F, attrs(10, 0.3, 3));
    public static final EntityType<Monster> f_20554_ = monster("cave_spider", 0.7F, 0.5F, 12, 0.3, 2);
    public static final EntityType<Animal> f_20555_ = animal("chicken", 0.4F, 0.7F, 4, 0.25, -1);
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, attrs(10, 0.2, -1));
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, attrs(20, 0.25, 3));
    public static final EntityType<AbstractHorse> f_20560_ = vanilla("donkey", AbstractHorse::new, MobCategory.CREATURE, 1.4F, 1.5F, attrs(22, 0.175, -1));
    public static final EntityType<Monster> f_20566_ = monster("enderman", 0.6F, 2.9F, 40, 0.3, 7);
    public static final EntityType<Monster> f_20568_ = monster("evoker", 0.6F, 1.95F, 24, 0.5, -1);
    public static final EntityType<Animal> f_147035_ = animal("goat", 0.9F, 1.3F, 10, 0.2, 2);
    public static final EntityType<Animal> f_217012_ = animal("frog", 0.5F, 0.5F, 10, 1.0, 10);
    public static final EntityType<PathfinderMob> f_217014_ = vanilla("allay", PathfinderMob::new, MobCategory.CREATURE, 0.35F, 0.6F, attrs(20, 0.1, 2));

    static {
        // Named by id only (the mod's tests look them up in the registry).
        brained(monster("piglin", 0.6F, 1.95F, 16, 0.35, 5));
        brained(monster("hoglin", 1.4F, 1.4F, 40, 0.3, 6));
        brained(monster("zoglin", 1.4F, 1.4F, 40, 0.3, 6));
        vanilla("axolotl", net.minecraft.world.entity.animal.axolotl.Axolotl::new, MobCategory.CREATURE, 0.75F, 0.42F, attrs(14, 1.0, 2));
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    @Nullable private String descriptionId;
    private List<MemoryModuleType<?>> brainMemories = List.of();

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static AttributeSupplier.Builder attrs(double health, double speed, double attack) {
        AttributeSupplier.Builder b = Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed);
        return attack < 0 ? b : b.m_22268_(Attributes.f_22281_, attack);
    }

    // Species whose host AI is a brain with memories the mod reads and clears; they have no goals.
    private static <E extends Entity> EntityType<E> brained(EntityType<E> type) {
        type.brainMemories = List.of(MemoryModuleType.f_26372_, MemoryModuleType.f_26334_, MemoryModuleType.f_26370_);
        return type;
    }

    List<MemoryModuleType<?>> brainMemories() { return brainMemories; }

    private static EntityType<Animal> animal(String id, float w, float h, double health, double speed, double attack) {
        return vanilla(id, Animal::new, MobCategory.CREATURE, w, h, attrs(health, speed, attack));
    }

    private static EntityType<Monster> monster(String id, float w, float h, double health, double speed, double attack) {
        return vanilla(id, Monster::new, MobCategory.MONSTER, w, h, attrs(health, speed, attack));
    }

    private static <E extends Entity> EntityType<E> vanilla(String id, EntityFactory<E> factory, MobCategory category,
                                                          float w, float h, @Nullable AttributeSupplier.Builder attributes) {
        return new Builder<>(factory, category).m_20699_(w, h).register(id, attributes);
    }

    // ---- instances

    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : registry().get(id);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity != null) entity.m_20258_(tag);
        return Optional.ofNullable(entity);
    }

    @Nullable
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onCreated) {
        // Loads only the entity itself, whereas Minecraft also reads the Passengers list
        // recursively and mounts each loaded passenger.
        return m_20642_(tag, level).map(onCreated).orElse(null);
    }

    // ---- identity

    private static Registry<EntityType<?>> registry() { return Registry.byKey(Registry.f_122903_); }

    public static ResourceLocation m_20613_(EntityType<?> type) { return registry().getKey(type); }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return registry().isInTag(this, tag); }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = m_20613_(this);
            descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    public String m_147048_() {
        String d = m_20675_();
        return d.substring(d.lastIndexOf('.') + 1);
    }

    public float m_20678_() { return width; }
    public float m_20679_() { return height; }

    public AABB m_20585_(double x, double y, double z) {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }

    @Override
    public String toString() { return "EntityType[" + m_20675_() + "]"; }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * This and the next setter ignore their argument, whereas Minecraft stores each on the
         * type it builds.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }

        /**
         * The id is ignored and the type gets only factory, category and size; Minecraft also uses
         * the id for a data-fixer lookup and carries more builder options.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height); }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private EntityType<T> register(String id, @Nullable AttributeSupplier.Builder attributes) {
            EntityType<T> type = m_20712_(id);
            registry().register(new ResourceLocation("minecraft", id), type);
            if (attributes != null) DefaultAttributes.put((EntityType) type, attributes.m_22265_());
            return type;
        }
    }
}
