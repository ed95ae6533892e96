package com.dralanor.command;

import com.dralanor.battle.BattleManager;
import com.dralanor.battle.Reputation;
import com.dralanor.job.PermissionRequests;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /dralanor command. Most of it is run by clicking chat buttons the mod sends (battle offers,
 * permission requests), so those subcommands need no permission and act for the clicking player.
 * <pre>
 *   /dralanor battle start &lt;trainer uuid&gt; &lt;size&gt;
 *   /dralanor permit &lt;id&gt; allow|deny
 *   /dralanor admin heal &lt;player&gt;      (permission level 2)
 *   /dralanor reputation
 * </pre>
 */
public final class DralanorCommands {
    private DralanorCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("dralanor")
                // The buttons BattleManager.offerChallenge builds; start clamps the size again and
                // sends every message itself.
                .then(Commands.m_82127_("battle")
                        .then(Commands.m_82127_("start")
                                .then(Commands.m_82129_("trainer", UuidArgument.m_113850_())
                                        .then(Commands.m_82129_("size", IntegerArgumentType.integer(1, 3))
                                                .executes(DralanorCommands::battleStart)))))
                // The buttons PermissionRequests.ask builds.
                .then(Commands.m_82127_("permit")
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer())
                                .then(Commands.m_82127_("allow").executes(c -> permit(c, true)))
                                .then(Commands.m_82127_("deny").executes(c -> permit(c, false)))))
                .then(Commands.m_82127_("admin")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("heal")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(DralanorCommands::adminHeal))))
                .then(Commands.m_82127_("reputation")
                        .executes(DralanorCommands::reputation)));
    }

    private static int battleStart(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        BattleManager.start(player, UuidArgument.m_113853_(c, "trainer"), IntegerArgumentType.getInteger(c, "size"));
        return Command.SINGLE_SUCCESS;
    }

    private static int permit(CommandContext<CommandSourceStack> c, boolean allow) throws CommandSyntaxException {
        // An unknown, expired or foreign id is refused quietly: the result is the only answer, as
        // the request line itself is what the owner sees.
        return PermissionRequests.resolve(c.getSource().m_81375_(), IntegerArgumentType.getInteger(c, "id"), allow)
                ? Command.SINGLE_SUCCESS : 0;
    }

    /** Heals every stored partner of the player to full and clears injuries; returns how many. */
    private static int adminHeal(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "player");
        MinecraftServer server = c.getSource().m_81377_();
        // A copy: healing marks the registry dirty and refreshes catchers while we iterate.
        List<PartnerRecord> owned = new ArrayList<>(PartnerManager.registry(server).ownedBy(target.m_20148_()));
        int healed = 0;
        for (PartnerRecord r : owned) {
            // Active partners are live mobs; their record is rewritten from the entity on recall.
            if (r.active) continue;
            PartnerManager.healStored(server, r, 1.0F);
            healed++;
        }
        c.getSource().m_81354_(Component.m_237110_("message.dralanor.terminal_healed", healed)
                .m_130940_(ChatFormatting.GREEN), true);
        return healed;
    }

    private static int reputation(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        PartnerManager.message(player, Reputation.describe(player));
        return Command.SINGLE_SUCCESS;
    }
}
