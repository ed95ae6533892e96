/*
 * Checks a freshly started host in three ways: that each deferred register's entries resolve to
 * the same objects in the game registries, that the data-driven content (mob profiles, blueprints,
 * tags) is read on load, and that the starter kit and welcome message come with the first login
 * only. Each test starts its own host and stops it at the end, so no world or player state carries
 * over from one test to the next.
 */
package com.dralanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.capture.CatcherTier;
import com.dralanor.config.DralanorConfig;
import com.dralanor.example.DralanorHost;
import com.dralanor.network.AnalyzerInfoPacket;
import com.dralanor.network.BoardActionPacket;
import com.dralanor.network.BoardDataPacket;
import com.dralanor.network.CaptureInfoPacket;
import com.dralanor.network.CaptureInfoRequestPacket;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.PartnerCommandPacket;
import com.dralanor.network.PartnerSyncPacket;
import com.dralanor.network.TerminalActionPacket;
import com.dralanor.network.TerminalDataPacket;
import com.dralanor.profile.MobProfile;
import com.dralanor.profile.MobProfileManager;
import com.dralanor.profile.MobRarity;
import com.dralanor.registry.DralanorTags;
import com.dralanor.registry.ModBlockEntities;
import com.dralanor.registry.ModBlocks;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.registry.ModMenus;
import com.dralanor.registry.ModWorldgen;
import com.dralanor.world.BlueprintManager;
import com.dralanor.world.BlueprintStructure;
import com.dralanor.world.MobStationStructure;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** The mod loads, its data reloads, and the first login gets the starter kit once. */
class StartTest {

    /**
     * The empty check comes first because the loop would otherwise pass with nothing to check.
     * Identity, not equality, is asserted: the object a RegistryObject holds must be the very one
     * the game registry returns for its id, and the id string labels any failure.
     */
    private static <T> void allRegistered(ResourceKey<? extends Registry<T>> key, DeferredRegister<T> register) {
        assertTrue(!register.getEntries().isEmpty(), key + " register is empty");
        for (RegistryObject<T> entry : register.getEntries()) {
            assertSame(entry.get(), Registry.byKey(key).get(entry.getId()), entry.getId().toString());
        }
    }

    @Test
    void modLoads() {
        DralanorHost host = DralanorHost.start();
        // Blocks, items, block entity types, entity types and menu types each go through the
        // helper, so an entry missing from its registry, or registered under another id, fails on
        // assertSame.
        allRegistered(Registry.f_122901_, ModBlocks.BLOCKS);
        allRegistered(Registry.f_122904_, ModItems.ITEMS);
        allRegistered(Registry.BLOCK_ENTITY_TYPE_KEY, ModBlockEntities.BLOCK_ENTITIES);
        allRegistered(Registry.f_122903_, ModEntities.ENTITIES);
        allRegistered(Registry.MENU_KEY, ModMenus.MENUS);

        // The tiers are gathered into a set of items, so two tiers sharing one item would leave
        // the set smaller than the tier count; 13 distinct catcher items are expected.
        Set<Item> catchers = new HashSet<>();
        for (CatcherTier tier : CatcherTier.values()) catchers.add(ModItems.catcher(tier));
        assertEquals(13, catchers.size());

        assertEquals(12, ModWorldgen.STRUCTURE_IDS.size());
        // Each listed id must resolve to a structure of the expected class, mob_station being the
        // only one with its own class, and must also have an entry in the second registry queried
        // by the same id.
        for (String id : ModWorldgen.STRUCTURE_IDS) {
            Object structure = Registry.byKey(Registry.f_235725_).get(DralaNor.id(id));
            Class<?> structureClass = id.equals("mob_station") ? MobStationStructure.class : BlueprintStructure.class;
            assertInstanceOf(structureClass, structure, id);
            assertNotNull(Registry.byKey(Registry.f_211073_).get(DralaNor.id(id)), id);
        }

        List<Class<?>> packets = List.of(CaptureInfoRequestPacket.class, CaptureInfoPacket.class, PartnerSyncPacket.class,
                PartnerCommandPacket.class, TerminalDataPacket.class, TerminalActionPacket.class, BoardDataPacket.class,
                BoardActionPacket.class, AnalyzerInfoPacket.class);
        // The list gives the expected registration order, so the i-th class must carry id i;
        // registering a packet earlier or later would shift every id after it.
        for (int i = 0; i < packets.size(); i++) assertEquals(i, DralanorNetwork.CHANNEL.message(packets.get(i)).id());

        // Compared as sets, so the order of registration does not matter, but no third spec may be
        // registered; both specs must also be loaded once the host is up.
        assertEquals(Set.of(DralanorConfig.SERVER_SPEC, DralanorConfig.CLIENT_SPEC),
                Set.copyOf(ModLoadingContext.get().getConfigs().stream().map(c -> c.getSpec()).toList()));
        assertTrue(DralanorConfig.SERVER_SPEC.isLoaded() && DralanorConfig.CLIENT_SPEC.isLoaded());
        assertTrue(DefaultAttributes.m_22301_(ModEntities.TRAINER.get()));
        host.stop();
    }

    @Test
    void reloadReadsTheData() {
        DralanorHost host = DralanorHost.start();
        // The expected rarity and combat values come from the loaded profile data, so a plain
        // villager reads as uncommon only if that data was read on load.
        MobProfile villager = MobProfileManager.get(new Villager(EntityType.f_20492_, host.level));
        assertEquals(MobRarity.UNCOMMON, villager.rarity());
        assertEquals(MobProfile.Combat.NONE, villager.combat());

        // The folder is resolved against the working directory, so the test has to run from the
        // project root for the source tree to be found.
        File[] blueprints = new File("src/main/resources/data/dralanor/dralanor_blueprints").listFiles();
        assertTrue(blueprints.length > 0);
        for (File file : blueprints) {
            // Every blueprint file name without its extension must be known both bare and with the
            // mod's namespace, and both lookups must return the same object.
            String name = file.getName().replace(".json", "");
            assertNotNull(BlueprintManager.get(name), name);
            assertSame(BlueprintManager.get(name), BlueprintManager.get("dralanor:" + name));
        }
        assertEquals(27, BlueprintManager.get("defensive_wall").steps().size());
        assertTrue(new ItemStack(ModItems.catcher(CatcherTier.BEDROCK)).m_204117_(DralanorTags.CATCHERS));
        host.stop();
    }

    @Test
    void starterKitOnce() {
        DralanorHost host = DralanorHost.start();
        Item basic = ModItems.catcher(CatcherTier.BASIC);
        String welcome = Component.m_237115_("message.dralanor.welcome").getString();
        // Counting across the whole inventory keeps the check independent of which slots the kit
        // lands in.
        assertEquals(3, Fixtures.count(host.player.m_150109_(), basic));
        assertEquals(1, Fixtures.count(host.player.m_150109_(), ModItems.GUIDE_BOOK.get()));
        assertTrue(host.chat().stream().anyMatch(line -> line.contains(welcome)), host.chat().toString());

        // Logging back in under the same name gives the same UUID, so the second login is a
        // returning player: the counts stay at three and one rather than doubling, and none of the
        // new player's messages holds the welcome text.
        host.logout(host.player);
        ServerPlayer again = host.login("Dev");
        assertEquals(host.player.m_20148_(), again.m_20148_());
        assertEquals(3, Fixtures.count(again.m_150109_(), basic));
        assertEquals(1, Fixtures.count(again.m_150109_(), ModItems.GUIDE_BOOK.get()));
        assertTrue(again.messages.stream().noneMatch(m -> m.getString().contains(welcome)));
        host.stop();
    }
}
