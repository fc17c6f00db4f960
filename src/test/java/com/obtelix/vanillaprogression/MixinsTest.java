/*
 * Runs the game's own crafting and teleport code on players joined through TestHost and checks
 * that the mod's mixins step in. Taking a locked crafting result consumes no ingredients, and
 * travel to the Nether is refused, each with a message as the client's last line, until the stage
 * is granted or the quest is completed.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Mixins applied by the agent take effect in the game's own methods. */
class MixinsTest {
    @Test
    void lockedCraftingResultIsNotTakenUntilTheStageIsUnlocked() {
        // A new non-operator player, who has not reached the iron stage.
        var client = TestHost.join("Crafter", false);
        ServerPlayer player = client.player();
        CraftingMenu menu = new CraftingMenu(1, player);
        Slot result = menu.getSlot(0);
        // Three iron ingots in the first grid slot; their count shows whether taking the result
        // consumed an ingredient.
        menu.getSlot(1).set(new ItemStack(Items.IRON_INGOT, 3));
        result.set(new ItemStack(Items.IRON_PICKAXE));
        result.onTake(player, result.getItem());
        // The count is still 3, so the take was refused.
        assertEquals(3, menu.getSlot(1).getItem().getCount());
        assertEquals("[action bar] Iron gear unlocks in the Iron Age.", client.lines().getLast());
        // After the iron stage is granted, the same take consumes one ingot, taking the count from
        // 3 to 2.
        ProgressionManager.set(player, ProgressionManager.get(player).withStage("iron"));
        result.onTake(player, result.getItem());
        assertEquals(2, menu.getSlot(1).getItem().getCount());
    }

    @Test
    void netherTravelWaitsForPortalConstruction() {
        var client = TestHost.join("Traveller", false);
        ServerPlayer player = client.player();
        var nether = new TeleportTransition(player.server.getLevel(Level.NETHER), new Vec3(8, 70, 8));
        // A refused teleport returns null and leaves the player in the Overworld.
        assertNull(player.teleport(nether));
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertTrue(client.lines().getLast().contains("Complete Portal Construction"), client.lines().toString());
        ProgressionManager.completeQuest(player, "portal_construction");
        // Once portal_construction is complete, teleport returns the same player, now in the
        // Nether.
        assertSame(player, player.teleport(nether));
        assertEquals(Level.NETHER, player.level().dimension());
    }
}
