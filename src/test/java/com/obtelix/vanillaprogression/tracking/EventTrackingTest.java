/*
 * Drives gameplay hooks directly and checks that each objective type records progress or completes
 * its quest. The hooks are Fabric callbacks, vanilla item use, damage, and server ticks run
 * through Game. Quests prefixed t_ are installed once before all tests from single-quoted JSON
 * fragments and removed afterwards. Built-in quests such as first_hunt, shield_bearer and explorer
 * are checked as shipped. Game.with takes stage names and quest ids and is called before checks on
 * quests that need them. Every test ends with Game.leaveAll so no player from one test is still
 * ticking in the next.
 */
package com.obtelix.vanillaprogression.tracking;

import static com.obtelix.vanillaprogression.tracking.Game.dig;
import static com.obtelix.vanillaprogression.tracking.Game.done;
import static com.obtelix.vanillaprogression.tracking.Game.hold;
import static com.obtelix.vanillaprogression.tracking.Game.join;
import static com.obtelix.vanillaprogression.tracking.Game.place;
import static com.obtelix.vanillaprogression.tracking.Game.progress;
import static com.obtelix.vanillaprogression.tracking.Game.ticks;
import static com.obtelix.vanillaprogression.tracking.Game.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.TestHost;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Job 5: what players do, reported through Fabric events and server ticks, credits objectives and completes quests. */
class EventTrackingTest {
    @BeforeAll
    static void testMadeQuests() throws Exception {
        // Each quest id is followed by the body of its definition. The t_ quests cover the
        // harvest, use, portal, milking, level and possession objectives tested below. t_all lists
        // a_new_beginning as a prerequisite, so it stays inactive until that quest is done.
        TestHost.installQuests(
                "t_farm", "'objectives':[{'id':'mature','type':'harvest_mature_crop','tag':'minecraft:crops','amount':2},"
                        + "{'id':'planted','type':'harvest_player_planted_crop','tag':'minecraft:crops'},"
                        + "{'id':'wheat','type':'harvest_item','item':'minecraft:wheat'},{'id':'tree','type':'grow_tree','block':'minecraft:oak_log'}]",
                "t_bread", "'objectives':[{'id':'eat','type':'use_item','item':'minecraft:bread'}]",
                "t_portals", "'objectives':[{'id':'table','type':'use_block','block':'minecraft:crafting_table'},"
                        + "{'id':'nether','type':'activate_portal','dimension':'minecraft:the_nether'},"
                        + "{'id':'end','type':'activate_portal','dimension':'minecraft:the_end'}]",
                "t_milk", "'objectives':[{'id':'milk','type':'milk_entity','item':'minecraft:bucket'}]",
                "t_level", "'objectives':[{'id':'level','type':'gain_experience_level','amount':5}]",
                "t_keeper", "'objectives':[{'id':'shears','type':'possess_item','item':'minecraft:shears'},"
                        + "{'id':'wool','type':'possess_item_tag','tag':'minecraft:wool','amount':16},"
                        + "{'id':'products','type':'possess_distinct_items','tag':'vanillaprogression:animal_products','amount':2,"
                        + "'constraints':{'distinct_key_mode':'animal_product_category'}},"
                        + "{'id':'potion','type':'possess_potion','constraints':{'item_form':'minecraft:potion','potion_variant':'long'}}]",
                "t_all", "'prerequisites':['a_new_beginning'],'objectives':[{'id':'all','type':'complete_all_advancements'}]");
    }

    @AfterAll
    static void builtInDataOnly() {
        TestHost.removeQuests();
    }

    @AfterEach
    void leave() {
        Game.leaveAll();
    }

    @Test
    void miningCountsTheToolMatureCropsPlayerPlantedCropsAndGrownTrees() {
        // a_new_beginning is given as done before mining starts, and the stone counts below depend
        // on primitive_toolkit being active.
        ServerPlayer player = with(join("Miner").player(), List.of(), "a_new_beginning");
        ServerLevel level = player.level();
        BlockPos base = new BlockPos(200, 64, 200);
        hold(player, new ItemStack(Items.STONE_PICKAXE));
        assertTrue(dig(player, place(level, base, Blocks.STONE.defaultBlockState())));
        // A stone pickaxe breaks the block but adds nothing, since only a wooden pickaxe is
        // counted.
        assertEquals(0, progress(player, "primitive_toolkit", "stone"), "only a wooden pickaxe counts");
        ItemStack pickaxe = hold(player, new ItemStack(Items.WOODEN_PICKAXE));
        dig(player, place(level, base.offset(1, 0, 0), Blocks.STONE.defaultBlockState()));
        dig(player, place(level, base.offset(2, 0, 0), Blocks.STONE.defaultBlockState()));
        BlockPos last = place(level, base.offset(3, 0, 0), Blocks.STONE.defaultBlockState());
        // This break is split into its two events. BEFORE fires while the pickaxe still exists,
        // then the stack shrinks to nothing and AFTER fires. A count of 3 therefore shows the tool
        // is captured at the BEFORE step.
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, last, level.getBlockState(last), null));
        pickaxe.shrink(1); // the pickaxe breaks on its last stone
        level.setBlockAndUpdate(last, Blocks.AIR.defaultBlockState());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, last, Blocks.STONE.defaultBlockState(), null);
        assertEquals(3, progress(player, "primitive_toolkit", "stone"), "the tool held when the break began counts");

        hold(player, ItemStack.EMPTY);
        // With an empty hand, wheat at age 0 is unripe, while carrots at age 7 are ripe but were
        // placed by code. So mature counts 1 and planted stays 0.
        dig(player, place(level, base.above(), Blocks.WHEAT.defaultBlockState()));
        dig(player, place(level, base.above(2), Blocks.CARROTS.defaultBlockState().setValue(CropBlock.AGE, 7)));
        assertEquals(1, progress(player, "t_farm", "mature"), "an unripe crop is no harvest, a wild ripe one is");
        BlockPos field = base.offset(0, 1, 5);
        BlockPos sapling = base.offset(5, 1, 5);
        hold(player, new ItemStack(Items.WHEAT_SEEDS));
        // Planting through the items' own useOn marks these spots as player-placed. The blocks are
        // then set directly to a ripe crop and a log to act as grown.
        Items.WHEAT_SEEDS.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, field));
        hold(player, new ItemStack(Items.OAK_SAPLING));
        Items.OAK_SAPLING.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, sapling));
        level.setBlockAndUpdate(field, level.getBlockState(field).setValue(CropBlock.AGE, 7));
        level.setBlockAndUpdate(sapling, Blocks.OAK_LOG.defaultBlockState());
        // Setting the blocks credits nothing; only harvesting them does.
        assertEquals(0, progress(player, "t_farm", "planted"));
        dig(player, field);
        dig(player, sapling);
        // The ripe wheat counts toward planted and wheat, and the log toward tree. The wheat
        // harvest also brings mature to its amount of 2, so the whole quest completes.
        assertEquals(List.of(1L, 1L, 1L), List.of(progress(player, "t_farm", "planted"),
                progress(player, "t_farm", "wheat"), progress(player, "t_farm", "tree")));
        assertTrue(done(player, "t_farm"));
    }

    @Test
    void usingAnItem() {
        ServerPlayer player = join("Eater").player();
        hold(player, new ItemStack(Items.BREAD, 3));
        // The callback must return PASS so vanilla still handles the bread use, while holding
        // bread alone is enough for the use to be credited.
        assertEquals(InteractionResult.PASS, UseItemCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND));
        assertTrue(done(player, "t_bread"));
    }

    @Test
    void usingBlocksLightsTheNetherPortalAndArmsTheEndWithACrystal() {
        // Both portal stages and the_portal_awaits are given first, so t_portals can credit the
        // portal objectives.
        ServerPlayer player = with(join("Lighter").player(), List.of("nether", "end"), "the_portal_awaits");
        BlockPos table = place(player.level(), new BlockPos(210, 64, 200), Blocks.CRAFTING_TABLE.defaultBlockState());
        BlockPos frame = place(player.level(), new BlockPos(212, 64, 200), Blocks.OBSIDIAN.defaultBlockState());
        // Using the crafting table credits table; flint and steel on obsidian credits nether but
        // not end.
        Game.useOn(player, table);
        hold(player, new ItemStack(Items.FLINT_AND_STEEL));
        Game.useOn(player, frame);
        assertEquals(List.of(1L, 1L, 0L), List.of(progress(player, "t_portals", "table"),
                progress(player, "t_portals", "nether"), progress(player, "t_portals", "end")));
        hold(player, new ItemStack(Items.END_CRYSTAL));
        // In the Overworld a crystal on obsidian leaves end at 0; the same use on obsidian inside
        // the End is what credits it.
        Game.useOn(player, frame);
        assertEquals(0, progress(player, "t_portals", "end"), "a crystal arms the End only in the End");
        ServerLevel end = player.server.getLevel(Level.END);
        player.teleport(new TeleportTransition(end, new Vec3(3, 64, 0)));
        Game.useOn(player, place(end, new BlockPos(3, 63, 0), Blocks.OBSIDIAN.defaultBlockState()));
        assertTrue(done(player, "t_portals"));
    }

    @Test
    void milkingACow() {
        ServerPlayer player = join("Milker").player();
        Cow cow = new Cow(player.level());
        player.level().addFreshEntity(cow);
        hold(player, new ItemStack(Items.WHEAT));
        // Wheat on a cow is not milking; only the bucket named in the objective counts.
        UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, cow, new EntityHitResult(cow));
        assertFalse(done(player, "t_milk"));
        hold(player, new ItemStack(Items.BUCKET));
        UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, cow, new EntityHitResult(cow));
        assertTrue(done(player, "t_milk"));
    }

    @Test
    void damageAndKillsCreditTheWeaponTierTheEntityTagAndTheDragon() {
        ServerPlayer player = with(join("Hunter").player(), List.of("end"), "a_new_beginning", "primitive_toolkit",
                "the_portal_awaits", "crystal_breaker");
        ServerLevel level = player.level();
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, level);
        LivingEntity skeleton = new LivingEntity(EntityType.SKELETON, level);
        LivingEntity other = new LivingEntity(EntityType.SKELETON, level);
        hold(player, new ItemStack(Items.WOODEN_SWORD));
        // A 5-damage hit leaves the zombie alive and credits damage only; the 20-damage hits that
        // follow are expected to kill.
        Game.attack(player, zombie, 5);
        assertEquals(List.of(1L, 0L), List.of(progress(player, "first_hunt", "damage"), progress(player, "first_hunt", "kill")));
        Game.attack(player, zombie, 20);
        hold(player, new ItemStack(Items.STONE_SWORD));
        Game.attack(player, skeleton, 20);
        // Only wooden-sword kills count, so first_hunt completes with the zombie and the second
        // skeleton, not the one killed with stone.
        assertEquals(1, progress(player, "first_hunt", "kill"), "a stone sword is not a wooden weapon");
        hold(player, new ItemStack(Items.WOODEN_SWORD));
        Game.attack(player, other, 20);
        assertTrue(done(player, "first_hunt"));

        ServerLevel end = player.server.getLevel(Level.END);
        player.teleport(new TeleportTransition(end, new Vec3(0, 70, 0)));
        LivingEntity dragon = new LivingEntity(EntityType.ENDER_DRAGON, end);
        // A lethal hit on a dragon while in the End completes free_the_end.
        Game.attack(player, dragon, 200);
        assertTrue(done(player, "free_the_end"));
    }

    @Test
    void aRaisedShieldBlocksAttacks() {
        ServerPlayer player = with(join("Blocker").player(), List.of("iron"), "iron_toolkit");
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, player.level());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        // The first hit lands while the shield is only held in the off hand.
        player.hurtServer(player.level(), new DamageSource(zombie), 3);
        assertEquals(0, progress(player, "shield_bearer", "block"), "a shield in hand blocks nothing until raised");
        player.startUsingItem(InteractionHand.OFF_HAND);
        // Three hits taken while the shield is raised are expected to complete shield_bearer.
        for (int hit = 0; hit < 3; hit++) player.hurtServer(player.level(), new DamageSource(zombie), 3);
        assertTrue(done(player, "shield_bearer"));
    }

    @Test
    void sleepingInABed() {
        ServerPlayer player = with(join("Sleeper").player(), List.of(), "a_new_beginning");
        BlockPos bed = place(player.level(), new BlockPos(220, 64, 200), Blocks.WHITE_BED.defaultBlockState());
        // Fires the sleep event directly at a placed bed, without sleeping through a night.
        EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(player, bed);
        assertTrue(done(player, "rest_through_the_night"));
    }

    @Test
    void changingDimensionsAndTravellingInThem() {
        ServerPlayer player = with(join("Voyager").player(), List.of("nether", "end"),
                "portal_construction", "the_portal_awaits", "free_the_end");
        // A tick before and a tick after the teleport let the tracker see the dimension change
        // from one tick to the next.
        ticks(1);
        player.teleport(new TeleportTransition(player.server.getLevel(Level.NETHER), new Vec3(0.5, 70, 0.5)));
        ticks(1);
        assertEquals(1, progress(player, "into_the_nether", "enter"));
        // Fifty steps of 2 blocks, one per tick, make the 100 blocks of travel in the Nether.
        for (int step = 1; step <= 50; step++) {
            player.setPos(0.5 + 2 * step, 70, 0.5);
            ticks(1);
        }
        assertTrue(done(player, "into_the_nether"), "100 blocks walked in the Nether");
        player.teleport(new TeleportTransition(player.server.getLevel(Level.END), new Vec3(0, 64, 0)));
        ticks(1);
        assertTrue(done(player, "the_end"));
        // Entering the End is not the return; homeward needs the move from the End back to the
        // Overworld.
        assertFalse(done(player, "homeward"));
        player.teleport(new TeleportTransition(player.server.overworld(), new Vec3(0, 64, 0)));
        ticks(1);
        assertTrue(done(player, "homeward"), "back from the End to the Overworld");
    }

    @Test
    void sailingABoatAcrossThreeBiomes() {
        ServerPlayer player = with(join("Sailor").player(), List.of(), "a_new_beginning");
        ServerLevel level = player.level();
        // The biome the player stood in at the start is not new; plains count again after the others.
        for (int x = 48; x < 144; x += 16) level.setBiome(new BlockPos(x, 63, 512), Level.biome(x < 96 ? "forest" : "river"));
        AbstractBoat boat = new AbstractBoat(level);
        boat.setPos(0.5, 63, 512.5);
        level.addFreshEntity(boat);
        player.startRiding(boat);
        // The boat moves one block per tick for 191 blocks, well over the 50 by boat, with the
        // player riding it.
        for (int x = 1; x < 192; x++) {
            boat.setPos(x + 0.5, 63, 512.5);
            ticks(1);
        }
        // Biomes are listed in the order first reached, with plains last because it is counted
        // only on re-entry.
        assertEquals(List.of("minecraft:forest", "minecraft:river", "minecraft:plains"),
                ProgressionManager.get(player).distinctValues().get("explorer/biomes"));
        assertTrue(done(player, "explorer"), "three biomes and 50 blocks by boat");
    }

    @Test
    void equippedArmourIsCreditedAndLockedArmourTakenOff() {
        var client = join("Knight");
        ServerPlayer player = client.player();
        // Without the iron stage, the chestplate is expected to leave the slot within 20 ticks, go
        // back into the inventory, and bring an action-bar message.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        ticks(20);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(player.getInventory().contains(stack -> stack.is(Items.IRON_CHESTPLATE)), "back in the inventory");
        assertEquals("[action bar] Iron gear unlocks in the Iron Age.", client.lines().getLast());
        // Once the iron stage is granted, all four pieces stay on and count 4 toward armor.
        with(player, List.of("iron"));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        ticks(20);
        assertEquals(4, progress(player, "iron_toolkit", "armor"));
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
    }

    @Test
    void reachingAnExperienceLevel() {
        ServerPlayer player = join("Scholar").player();
        // 160 points are expected to reach at least level 5; the level is read on the ticks that
        // follow, not at the moment of gain.
        player.giveExperiencePoints(160);
        ticks(20);
        assertTrue(player.experienceLevel >= 5);
        assertTrue(done(player, "t_level"));
    }

    @Test
    void keepingItemsTagsDistinctProductsAndPotions() {
        ServerPlayer player = join("Keeper").player();
        // Wool stacks of 10 and 6 add up to the tag count of 16; plain swiftness is not the long
        // variant, so potion stays 0.
        for (ItemStack stack : List.of(new ItemStack(Items.SHEARS), new ItemStack(Items.WHITE_WOOL, 10),
                new ItemStack(Items.BLACK_WOOL, 6), new ItemStack(Items.LEATHER), potion(Potions.SWIFTNESS))) {
            player.getInventory().add(stack);
        }
        ticks(20);
        assertEquals(List.of(1L, 16L, 0L), List.of(progress(player, "t_keeper", "shears"),
                progress(player, "t_keeper", "wool"), progress(player, "t_keeper", "potion")));
        // Distinct products are keyed by category, so white and black wool share one key and
        // leather adds the second.
        assertEquals(List.of("minecraft:wool", "minecraft:leather"), ProgressionManager.get(player).distinctValues().get("t_keeper/products"),
                "both wools are one animal product");
        // Long swiftness meets the potion_variant constraint and finishes the last objective.
        player.getInventory().add(potion(Potions.LONG_SWIFTNESS));
        ticks(20);
        assertTrue(done(player, "t_keeper"));
    }

    /**
     * Builds a plain potion stack that carries the given potion in its contents component.
     */
    static ItemStack potion(Holder<Potion> potion) {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    @Test
    void advancementsAlreadyDoneAreReconciledByTheConsistencyScan() {
        ServerPlayer player = join("Achiever").player();
        // Awards every criterion of every advancement while t_all is still inactive, so only a
        // later scan can credit it.
        for (AdvancementHolder advancement : Game.server().getAdvancements().getAllAdvancements()) {
            advancement.value().criteria().keySet().forEach(criterion -> player.getAdvancements().award(advancement, criterion));
        }
        assertEquals(0, progress(player, "t_all", "all"), "the quest was not active yet");
        with(player, List.of(), "a_new_beginning");
        // Waiting one full scan interval lets the periodic scan run at least once after the quest
        // became active.
        ticks(ConfigManager.server().consistencyScanIntervalTicks);
        assertTrue(done(player, "t_all"));
    }

    @Test
    void statisticsEarnedBeforeTheModSawThemAreBackfilled() {
        ServerPlayer player = join("Veteran").player();
        // The stats are raised directly, with no break events, so only the scan can count them: 5
        // oak and 3 birch logs make 8.
        player.getStats().increment(Stats.BLOCK_MINED, Blocks.OAK_LOG, 5);
        player.getStats().increment(Stats.BLOCK_MINED, Blocks.BIRCH_LOG, 3);
        ticks(ConfigManager.server().consistencyScanIntervalTicks);
        assertEquals(8, progress(player, "a_new_beginning", "logs"));
    }
}

