/*
 * Tests that a survival player without the needed stage is held back at every kind of lock:
 * crafting results, container slots, items on the ground, using or swinging items, breaking and
 * using blocks, a dispenser's items, and travel to another dimension. Each refusal is read from
 * the last action-bar line the client received, and repeated refusals are checked against a
 * 40-tick message cooldown. Each test then lets the same player through by a bypass (creative,
 * spectator or operator) or by granting stages and quests with Game.with. A fresh player joins in
 * each test, and the AfterEach hook removes every joined player.
 */
package com.obtelix.vanillaprogression.tracking;

import static com.obtelix.vanillaprogression.tracking.Game.dig;
import static com.obtelix.vanillaprogression.tracking.Game.hold;
import static com.obtelix.vanillaprogression.tracking.Game.join;
import static com.obtelix.vanillaprogression.tracking.Game.place;
import static com.obtelix.vanillaprogression.tracking.Game.ticks;
import static com.obtelix.vanillaprogression.tracking.Game.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.TestHost;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Job 8: locks refuse a player without the stage, with a throttled message, until the stage or a bypass lets the player through. */
class LocksTest {
    @AfterEach
    void leave() {
        Game.leaveAll();
    }

    /**
     * The newest line the client received; getLast throws if the client has received nothing yet.
     */
    static String last(TestHost.Client client) {
        return client.lines().getLast();
    }

    @Test
    void lockedCraftingResultsAndChestSlotsStayPut() {
        var client = join("Looter");
        ServerPlayer player = client.player();
        CraftingMenu crafting = new CraftingMenu(1, player);
        // Slot 0 is the crafting result and slot 1 is a grid slot, so a refused craft must leave
        // both counts alone: no pickaxe is taken and no ingots are used up.
        crafting.getSlot(1).set(new ItemStack(Items.IRON_INGOT, 3));
        crafting.getSlot(0).set(new ItemStack(Items.IRON_PICKAXE));
        crafting.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
        assertFalse(crafting.getSlot(0).mayPickup(player));
        assertEquals(List.of(1, 3), List.of(crafting.getSlot(0).getItem().getCount(), crafting.getSlot(1).getItem().getCount()));
        assertEquals("[action bar] Iron gear unlocks in the Iron Age.", last(client));

        SimpleContainer chest = new SimpleContainer(27);
        chest.setItem(4, new ItemStack(Items.DIAMOND, 2));
        ChestMenu menu = ChestMenu.threeRows(2, player.getInventory(), chest);
        // Both a plain pickup and a shift-click are tried; neither may move the diamonds, so
        // nothing is carried and the chest still holds 2.
        menu.clicked(4, 0, ContainerInput.PICKUP, player);
        menu.clicked(4, 0, ContainerInput.QUICK_MOVE, player);
        assertFalse(menu.getSlot(4).mayPickup(player));
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(2, chest.getItem(4).getCount());
        // This message comes straight after the crafting one, with no ticks in between, so the
        // cooldown the later tests check does not silence this second refusal.
        assertEquals("[action bar] You cannot take Diamond yet. Requires: Diamonds!", last(client));

        // Creative mode gets past the same crafting lock, which puts the pickaxe in the inventory.
        player.setGameMode(GameType.CREATIVE);
        crafting.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.IRON_PICKAXE)), "a creative player crafts it");
        player.setGameMode(GameType.SURVIVAL);
        // The assertion below expects the iron stage together with the completed iron_toolkit
        // quest to open the diamond slot.
        with(player, List.of("iron"), "iron_toolkit");
        menu.clicked(4, 0, ContainerInput.PICKUP, player);
        assertEquals(2, menu.getCarried().getCount(), "with the Iron Age and Diamonds! active, diamonds may be taken");
    }

    @Test
    void lockedPickupsStayOnTheGroundAndTheMessageIsThrottled() {
        var client = join("Gatherer");
        ServerPlayer player = client.player();
        ItemEntity gold = new ItemEntity(player.level(), 0, 64, 0, new ItemStack(Items.RAW_GOLD, 3));
        player.level().addFreshEntity(gold);
        // Touching the item is the pickup attempt; the refused stack stays on the ground with all
        // 3.
        gold.playerTouch(player);
        assertEquals(3, gold.getItem().getCount());
        assertEquals("[action bar] You cannot take Raw Gold yet. Requires: Gold Prospector", last(client));
        // The cooldown in numbers: the message above counts as tick 0, a touch after 39 ticks adds
        // no line, and one more tick (40 in all) lets the next touch add exactly one.
        int seen = client.lines().size();
        ticks(39);
        gold.playerTouch(player);
        assertEquals(seen, client.lines().size(), "said once per cooldown");
        ticks(1);
        gold.playerTouch(player);
        assertEquals(seen + 1, client.lines().size());
        with(player, List.of("iron"), "iron_toolkit");
        // Once unlocked, a single touch moves all 3 into the inventory and removes the item
        // entity.
        gold.playerTouch(player);
        assertTrue(gold.isRemoved());
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.RAW_GOLD) && stack.getCount() == 3));
    }

    @Test
    void lockedItemsAreNotUsedSwungAtEntitiesOrUsedToBreakBlocksNorLockedBlocksUsed() {
        var client = join("Novice");
        ServerPlayer player = client.player();
        ServerLevel level = player.level();
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, level);
        // These positions are kept apart from the dispenser test's position at 240, since all
        // tests place blocks in the same level.
        BlockPos table = place(level, new BlockPos(230, 64, 200), Blocks.ENCHANTING_TABLE.defaultBlockState());
        BlockPos stone = place(level, new BlockPos(232, 64, 200), Blocks.STONE.defaultBlockState());
        ItemStack sword = hold(player, new ItemStack(Items.IRON_SWORD));
        // Because the answer is FAIL, Game.attack deals no damage to the zombie.
        assertEquals(InteractionResult.FAIL, Game.attack(player, zombie, 5));
        assertEquals("[action bar] Iron gear unlocks in the Iron Age.", last(client));
        hold(player, new ItemStack(Items.FLINT_AND_STEEL));
        int seen = client.lines().size();
        // The flint-and-steel refusal falls within 40 ticks of the sword message, so it is refused
        // without a new line; the ticks(40) that follows opens the cooldown again.
        assertEquals(InteractionResult.FAIL, UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND));
        assertEquals(seen, client.lines().size(), "one lock message per cooldown");
        ticks(40);
        // Using flint and steel on plain stone is refused because of the item, which the portal
        // message shows.
        assertEquals(InteractionResult.FAIL, Game.useOn(player, stone));
        assertEquals("[action bar] Lighting portals unlocks with the Nether chapter.", last(client));
        hold(player, ItemStack.EMPTY);
        ticks(40);
        // With an empty hand the refusal comes from the enchanting table itself.
        assertEquals(InteractionResult.FAIL, Game.useOn(player, table));
        assertEquals("[action bar] Enchanting unlocks in the Diamond Age.", last(client));
        hold(player, new ItemStack(Items.IRON_PICKAXE));
        // The pickaxe lock refuses the break, so dig returns false and the stone is still there.
        assertFalse(dig(player, stone));
        assertTrue(level.getBlockState(stone).is(Blocks.STONE));

        player.setGameMode(GameType.CREATIVE);
        hold(player, new ItemStack(Items.FLINT_AND_STEEL));
        // In creative mode the same item and block uses are let through (PASS) instead of refused.
        assertEquals(InteractionResult.PASS, UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND));
        hold(player, ItemStack.EMPTY);
        assertEquals(InteractionResult.PASS, Game.useOn(player, table));
        player.setGameMode(GameType.SURVIVAL);
        // Here the iron stage alone, with no quest, is enough for the pickaxe and the sword.
        with(player, List.of("iron"));
        assertTrue(dig(player, stone), "the Iron Age lets iron tools work");
        hold(player, sword);
        // The same sword stack from before is held again; now PASS comes back, so the hit lands
        // for 5.
        assertEquals(InteractionResult.PASS, Game.attack(player, zombie, 5));
    }

    @Test
    void aDispenserKeepsLockedItemsOfItsOwner() {
        var client = join("Engineer");
        ServerPlayer player = client.player();
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(240, 64, 200);
        hold(player, new ItemStack(Items.DISPENSER));
        // The dispenser is placed through the item with the player in the context, so that player
        // becomes the owner whose locks apply to it.
        Items.DISPENSER.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, pos));
        DispenserBlockEntity dispenser = (DispenserBlockEntity) level.getBlockEntity(pos);
        dispenser.setItem(0, new ItemStack(Items.FLINT_AND_STEEL));
        ((DispenserBlock) Blocks.DISPENSER).dispenseFrom(level, level.getBlockState(pos), pos);
        // The flint and steel stays in slot 0, and the owner gets the lock message even though the
        // owner did not trigger the dispense.
        assertTrue(dispenser.getItem(0).is(Items.FLINT_AND_STEEL));
        assertEquals("[action bar] Lighting portals unlocks with the Nether chapter.", last(client));
        // Operator level 2 acts as a bypass, so the next dispense fires and empties the slot.
        Game.server().getPlayerList().op(player.getUUID(), 2);
        ((DispenserBlock) Blocks.DISPENSER).dispenseFrom(level, level.getBlockState(pos), pos);
        assertTrue(dispenser.getItem(0).isEmpty(), "an operator's dispenser fires it");
    }

    @Test
    void travelToTheEndWaitsForThePortalAwaitsAndBypassesGoAnywhere() {
        var client = join("Wanderer");
        ServerPlayer player = client.player();
        var end = new TeleportTransition(player.server.getLevel(Level.END), new Vec3(0, 64, 0));
        // A refused teleport returns null and leaves the player in the Overworld.
        assertNull(player.teleport(end));
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals("[action bar] Complete The Portal Awaits before travelling to the End.", last(client));
        player.setGameMode(GameType.SPECTATOR);
        // Spectator mode bypasses the End lock, and the same player object comes back.
        assertSame(player, player.teleport(end));
        player.setGameMode(GameType.SURVIVAL);
        // Travel back to the Overworld is never locked.
        assertSame(player, player.teleport(new TeleportTransition(player.server.overworld(), new Vec3(0, 64, 0))), "the way home is open");
        var nether = new TeleportTransition(player.server.getLevel(Level.NETHER), new Vec3(0, 64, 0));
        // Without stages or a bypass, a survival player is refused the Nether as well.
        assertNull(player.teleport(nether));
        Game.server().getPlayerList().op(player.getUUID(), 2);
        assertSame(player, player.teleport(nether));
        assertEquals(Level.NETHER, player.level().dimension());
        // The operator level is set back to 0 after the quest is granted, so the last teleport to
        // the End passes on the completed quest alone.
        with(player, List.of(), "the_portal_awaits");
        Game.server().getPlayerList().op(player.getUUID(), 0);
        assertSame(player, player.teleport(end), "The Portal Awaits opens the End");
    }
}
