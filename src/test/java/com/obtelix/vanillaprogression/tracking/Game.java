/*
 * A test helper that plays a server-side player's actions by firing the same Fabric events the
 * game fires, then reads back the progress the mod recorded. join registers each new player in a
 * shared list, and leaveAll, run after each test, removes them from the server. dig, useOn and
 * attack copy the game's order: listeners decide first, and only when they let the action through
 * does the world change. with and the readers go straight to ProgressionManager, so a test can set
 * up stages and completed quests without playing them.
 */
package com.obtelix.vanillaprogression.tracking;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** What a player does in the game, as the game reports it to the mod, and what the mod recorded. */
final class Game {
    private static final Path PACK = Path.of("world", "datapacks", "tracking_tests");
    /**
     * Every player joined through join, kept until leaveAll removes them from the player list and
     * clears this list.
     */
    private static final List<ServerPlayer> JOINED = new ArrayList<>();
    /**
     * Shared by all tests and never reset, so each joined name is unique: the first join("Looter")
     * gives "Looter1", and the next join of any name gets suffix 2.
     */
    private static int count;

    private Game() {
    }

    static MinecraftServer server() {
        return TestHost.server();
    }

    /** A player (not an operator) joins; left again by leaveAll. */
    static TestHost.Client join(String name) {
        TestHost.Client client = TestHost.join(name + ++count, false);
        JOINED.add(client.player());
        return client;
    }

    static void leaveAll() {
        // Removing players through the server's player list takes them out of the running server,
        // not just out of this list.
        JOINED.forEach(player -> server().getPlayerList().remove(player));
        JOINED.clear();
    }

    /** Stages granted and quests already done, set quietly as saved progress would be. */
    static ServerPlayer with(ServerPlayer player, List<String> stages, String... quests) {
        PlayerProgress progress = ProgressionManager.get(player);
        // Each with call returns the progress used by the next step, so the stages and quests pile
        // up on a single value, which is stored only by the set below.
        for (String stage : stages) progress = progress.withStage(stage);
        for (String quest : quests) progress = progress.withCompletedQuest(quest);
        ProgressionManager.set(player, progress);
        return player;
    }

    static long progress(ServerPlayer player, String quest, String objective) {
        return TestHost.progress(player, quest, objective);
    }

    static boolean done(ServerPlayer player, String quest) {
        return ProgressionManager.isQuestComplete(player, quest);
    }

    static void ticks(int count) {
        // Runs whole server ticks one after another; the tests use this to let time-based
        // cooldowns run out.
        for (int tick = 0; tick < count; tick++) server().tick();
    }

    static ItemStack hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    static BlockPos place(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        return pos;
    }

    /** The player digs the block out with what is in hand: refused, or gone. */
    static boolean dig(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // A false answer from any BEFORE listener cancels the break, so the block stays and AFTER
        // is never fired; the block entity is passed as null.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null)) return false;
        // The block is replaced with air before AFTER fires, so AFTER listeners see the block
        // already gone.
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
        return true;
    }

    static InteractionResult useOn(ServerPlayer player, BlockPos pos) {
        // Only the listeners' verdict is returned; the block's own use behaviour is never run
        // here.
        return UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }

    /** The player swings at the target; when the swing is let through it lands for that damage. */
    static InteractionResult attack(ServerPlayer player, LivingEntity target, float damage) {
        InteractionResult result = AttackEntityCallback.EVENT.invoker()
                .interact(player, player.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
        // Only PASS lets the hit land; FAIL and any other answer leave the target unhurt.
        if (result == InteractionResult.PASS) target.hurtServer(player.level(), new DamageSource(player), damage);
        return result;
    }
}
