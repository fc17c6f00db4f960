/*
 * Checks that each tracked vanilla action credits the right quest objective when the game's own
 * method is run directly: taking from result slots, using items on blocks, interacting with mobs,
 * ticking block entities, events and advancements. Every test gets fresh players from
 * Families.activeOn, each with one quest still open, and reads a single counter through
 * TestHost.progress(player, quest, objective). Because the players are new, counters start at zero
 * and one test cannot credit another. Five extra quests, each with one objective, are installed
 * before the class runs and removed after it. Several tests also check a limit, such as a lock, a
 * repeat or a miss that must not be counted.
 */
package com.obtelix.vanillaprogression.families;

import static com.obtelix.vanillaprogression.families.Families.activeOn;
import static com.obtelix.vanillaprogression.families.Families.place;
import static com.obtelix.vanillaprogression.TestHost.progress;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.tracking.BreedingTracking;
import com.obtelix.vanillaprogression.tracking.SuccessfulBreedingEvent;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.BlockHitResult;

/** Each family of mixin tracking: the game's own method runs, the mod's handler credits the objective. */
class MixinFamiliesTest {
    /**
     * Each pair is a quest id and a JSON fragment written with single quotes, and each quest holds
     * one objective. These quests are available to every test in the class.
     */
    @BeforeAll
    static void testMadeQuests() throws Exception {
        TestHost.installQuests(
                "test_combine", "'objectives':[{'id':'combine','type':'anvil_combine'}]",
                "test_repair", "'objectives':[{'id':'repair','type':'anvil_repair'}]",
                "test_collect", "'objectives':[{'id':'collect','type':'collect_from_composter'}]",
                "test_eat", "'objectives':[{'id':'eat','type':'consume_item','item':'minecraft:bread'}]",
                "test_raid", "'objectives':[{'id':'raid','type':'win_raid'}]");
    }

    /**
     * Removes the five quests installed above once every test here has run.
     */
    @AfterAll
    static void builtInDataOnly() {
        TestHost.removeQuests();
    }

    /**
     * Returns the very stack placed in the hand, so callers can keep using it as it shrinks.
     */
    static ItemStack hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Builds a main-hand use of the player's held item on pos, in the player's own level.
     */
    static UseOnContext useOn(ServerPlayer player, BlockPos pos) {
        return new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, pos);
    }

    @Test
    void crafting() {
        ServerPlayer player = activeOn("stoneworker");
        // Slot 0 is the crafting result, and the menu's container id is 1.
        Slot result = new CraftingMenu(1, player).getSlot(0);
        result.set(new ItemStack(Items.STONE_PICKAXE));
        result.onTake(player, result.remove(1));
        assertEquals(1, progress(player, "stoneworker", "pickaxe"));
    }

    @Test
    void smeltingAndSmoking() {
        // Each player has a separate counter. takeFromFurnace also puts the two blocks at
        // different positions, so the smoker does not replace the furnace.
        ServerPlayer smelter = activeOn("iron_prospecting");
        ServerPlayer smoker = activeOn("smokehouse");
        takeFromFurnace(smelter, Blocks.FURNACE, new ItemStack(Items.IRON_INGOT, 3));
        takeFromFurnace(smoker, Blocks.SMOKER, new ItemStack(Items.COOKED_COD, 2));
        assertEquals(3, progress(smelter, "iron_prospecting", "smelt"));
        assertEquals(2, progress(smoker, "smokehouse", "smoke"));
    }

    static void takeFromFurnace(ServerPlayer player, Block block, ItemStack output) {
        // The furnace goes at z = 3 and the smoker at z = 4.
        BlockPos pos = new BlockPos(3, 64, block == Blocks.FURNACE ? 3 : 4);
        place(player.level(), pos, block.defaultBlockState());
        var furnace = (AbstractFurnaceBlockEntity) player.level().getBlockEntity(pos);
        // Index 2 is the furnace's output slot. The whole stack is taken, and the count is
        // credited per item, so 3 ingots give 3.
        Slot slot = new FurnaceResultSlot(player, furnace, 2);
        slot.set(output);
        slot.onTake(player, slot.remove(output.getCount()));
    }

    @Test
    void campfireCooking() {
        ServerPlayer player = activeOn("campfire_meal");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(5, 64, 5);
        place(level, pos, Blocks.CAMPFIRE.defaultBlockState());
        CampfireBlockEntity campfire = (CampfireBlockEntity) level.getBlockEntity(pos);
        assertTrue(campfire.placeFood(level, player, new ItemStack(Items.BEEF, 2)));
        assertTrue(campfire.placeFood(level, player, new ItemStack(Items.PORKCHOP)));
        // Running the full cooking time finishes both placed items, and the counter reaches 2, one
        // per item cooked.
        for (int tick = 0; tick < CampfireCookingRecipe.COOKING_TIME; tick++) {
            CampfireBlockEntity.cookTick(level, pos, level.getBlockState(pos), campfire, CampfireCookingRecipe.QUICK_CHECK);
        }
        assertEquals(2, progress(player, "campfire_meal", "cook"));
    }

    @Test
    void tradingAndVillagerLevels() {
        ServerPlayer player = activeOn("first_trade");
        Villager villager = new Villager(player.level(), "farmer");
        MerchantContainer slots = new MerchantContainer();
        Slot result = new MerchantResultSlot(villager, slots, 2);
        slots.setActiveOffer(new MerchantOffer(new ItemStack(Items.EMERALD)));
        // A shift-click moves the stack into the inventory first, then hands over what is left of it.
        ItemStack moved = result.getItem();
        player.getInventory().add(moved);
        result.onTake(player, moved);
        assertEquals(1, progress(player, "first_trade", "trade"), "a shift-clicked trade counts");
        // Six more trades bring the total to seven. After that, the villager must be at level 3
        // and the quest complete.
        for (int trade = 1; trade < 7; trade++) {
            slots.setActiveOffer(new MerchantOffer(new ItemStack(Items.EMERALD)));
            result.onTake(player, result.remove(1));
        }
        assertEquals(3, villager.getVillagerData().level());
        assertTrue(com.obtelix.vanillaprogression.progression.ProgressionManager.isQuestComplete(player, "first_trade"));
    }

    @Test
    void enchanting() {
        ServerPlayer player = activeOn("knowledge_and_power");
        // Level 10 pays easily for the 1-level cost forced on option 0 in each round.
        player.experienceLevel = 10;
        EnchantmentMenu menu = new EnchantmentMenu(2);
        for (var item : List.of(Items.DIAMOND_SWORD, Items.DIAMOND_HELMET)) {
            menu.getSlot(0).set(new ItemStack(item));
            menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
            // The cost of option 0 is set by hand on each round, so clickMenuButton succeeds
            // whatever costs the menu computed for the item.
            menu.costs[0] = 1;
            assertTrue(menu.clickMenuButton(player, 0));
        }
        assertEquals(2, progress(player, "knowledge_and_power", "enchant"));
    }

    @Test
    void anvilCombineBookAndRepair() {
        // The anvil_work quest puts an enchanted book in slot 1 and reads its "book" objective.
        // The other two quests use a diamond, and substring(5) turns "test_combine" into "combine"
        // and "test_repair" into "repair".
        for (String quest : List.of("test_combine", "anvil_work", "test_repair")) {
            ServerPlayer player = activeOn(quest);
            AnvilMenu anvil = new AnvilMenu(3);
            ItemStack damaged = new ItemStack(Items.DIAMOND_SWORD);
            damaged.setDamageValue(40);
            anvil.getSlot(0).set(damaged);
            anvil.getSlot(1).set(new ItemStack(quest.equals("anvil_work") ? Items.ENCHANTED_BOOK : Items.DIAMOND));
            Slot result = anvil.getSlot(anvil.getResultSlot());
            result.set(new ItemStack(Items.DIAMOND_SWORD));
            result.onTake(player, result.remove(1));
            assertEquals(1, progress(player, quest, quest.equals("anvil_work") ? "book" : quest.substring(5)), quest);
        }
    }

    @Test
    void smithingUpgrade() {
        ServerPlayer player = activeOn("netherite_upgrade");
        SmithingMenu menu = new SmithingMenu(4);
        // The three inputs are the template, the base item and the netherite ingot, and the result
        // slot is filled by hand before the take.
        menu.getSlot(0).set(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        menu.getSlot(1).set(new ItemStack(Items.DIAMOND_SWORD));
        menu.getSlot(2).set(new ItemStack(Items.NETHERITE_INGOT));
        Slot result = menu.getSlot(menu.getResultSlot());
        result.set(new ItemStack(Items.NETHERITE_SWORD));
        result.onTake(player, result.remove(1));
        assertEquals(1, progress(player, "netherite_upgrade", "upgrade"));
    }

    @Test
    void brewing() {
        ServerPlayer player = activeOn("local_brewery");
        BlockPos pos = new BlockPos(7, 64, 7);
        hold(player, new ItemStack(Items.BREWING_STAND));
        // The stand is placed by the player using the item rather than set directly.
        Items.BREWING_STAND.useOn(useOn(player, pos));
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) player.level().getBlockEntity(pos);
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.SWIFTNESS));
        // Slot 0 holds a bottle and slot 3 the ingredient. Adding gunpowder turns the swiftness
        // potion into a splash potion, which credits the splash objective.
        stand.setItem(0, potion);
        stand.setItem(3, new ItemStack(Items.GUNPOWDER));
        stand.finishBrewing();
        assertTrue(stand.getItem(0).is(Items.SPLASH_POTION));
        assertEquals(1, progress(player, "local_brewery", "splash"));
    }

    @Test
    void breedingAndFeedingBabies() {
        ServerPlayer player = activeOn("animal_husbandry");
        ServerLevel level = player.level();
        // Each of the two pairs is fed wheat and then bred, giving a breed count of 2.
        for (int pair = 0; pair < 2; pair++) {
            Animal first = new Cow(level);
            Animal second = new Cow(level);
            for (Animal parent : List.of(first, second)) {
                hold(player, new ItemStack(Items.WHEAT));
                parent.mobInteract(player, InteractionHand.MAIN_HAND);
            }
            first.spawnChildFromBreeding(level, second);
        }
        assertEquals(2, progress(player, "animal_husbandry", "breed"));
        // Feeding the first baby found in the level with wheat credits the separate feed_baby
        // objective.
        Animal baby = (Animal) level.getEntities().stream().filter(entity -> entity instanceof Animal animal && animal.isBaby()).findFirst().orElseThrow();
        hold(player, new ItemStack(Items.WHEAT));
        baby.mobInteract(player, InteractionHand.MAIN_HAND);
        assertEquals(1, progress(player, "animal_husbandry", "feed_baby"));
    }

    @Test
    void taming() {
        ServerPlayer player = activeOn("animal_husbandry");
        new AbstractHorse(player.level()).tameWithName(player);
        assertEquals(1, progress(player, "animal_husbandry", "tame"));
    }

    @Test
    void shearing() {
        ServerPlayer player = activeOn("shepherd");
        hold(player, new ItemStack(Items.SHEARS));
        new Sheep(player.level()).mobInteract(player, InteractionHand.MAIN_HAND);
        assertEquals(1, progress(player, "shepherd", "shear"));
    }

    @Test
    void bartering() {
        ServerPlayer player = activeOn("piglin_trader");
        ServerLevel level = player.level();
        Piglin piglin = new Piglin(level);
        // The first barter comes from handing one ingot to the piglin and the second from the
        // piglin picking up a dropped ingot. stopHoldingOffHandItem ends each one, and both routes
        // are counted.
        hold(player, new ItemStack(Items.GOLD_INGOT, 2));
        PiglinAi.mobInteract(level, piglin, player, InteractionHand.MAIN_HAND);
        PiglinAi.stopHoldingOffHandItem(level, piglin);
        ItemEntity dropped = player.drop(new ItemStack(Items.GOLD_INGOT), false);
        PiglinAi.pickUpItem(level, piglin, dropped);
        PiglinAi.stopHoldingOffHandItem(level, piglin);
        assertEquals(2, progress(player, "piglin_trader", "barter"));
    }

    @Test
    void compostingAndCollecting() {
        ServerPlayer player = activeOn("gardener");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(9, 64, 9);
        ComposterBlock composter = (ComposterBlock) Blocks.COMPOSTER;
        place(level, pos, composter.defaultBlockState());
        BlockHitResult hit = new BlockHitResult(pos);
        ItemStack seeds = hold(player, new ItemStack(Items.WHEAT_SEEDS, 7));
        // The same seed stack is used seven times. min(4, ...) makes the check pass whenever at
        // least 4 were credited, and the composter must end at level 8.
        for (int item = 0; item < 7; item++) {
            composter.useItemOn(seeds, level.getBlockState(pos), level, pos, player, InteractionHand.MAIN_HAND, hit);
        }
        assertEquals(4, Math.min(4, progress(player, "gardener", "compost")));
        assertEquals(8, level.getBlockState(pos).getValue(ComposterBlock.LEVEL));
        ServerPlayer collector = activeOn("test_collect");
        BlockPos other = pos.offset(1, 0, 0);
        place(level, other, composter.defaultBlockState());
        // The collector first uses a seed on the second composter. The state is then forced to
        // level 8 so that a use with an empty hand collects from it.
        composter.useItemOn(hold(collector, new ItemStack(Items.WHEAT_SEEDS)), level.getBlockState(other), level, other, collector, InteractionHand.MAIN_HAND, hit);
        place(level, other, composter.defaultBlockState().setValue(ComposterBlock.LEVEL, 8));
        composter.useWithoutItem(level.getBlockState(other), level, other, collector, hit);
        assertEquals(1, progress(collector, "test_collect", "collect"));
    }

    @Test
    void hiveHarvest() {
        ServerPlayer player = activeOn("gardener");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(11, 64, 11);
        // A hive at honey level 5, used with shears, credits one harvest.
        place(level, pos, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
        Blocks.BEEHIVE.useItemOn(hold(player, new ItemStack(Items.SHEARS)), level.getBlockState(pos), level, pos, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(pos));
        assertEquals(1, progress(player, "gardener", "hive"));
    }

    @Test
    void boneMealAndTilling() {
        ServerPlayer player = activeOn("patient_farmer");
        ServerLevel level = player.level();
        BlockPos crop = new BlockPos(13, 64, 13);
        place(level, crop, Blocks.WHEAT.defaultBlockState());
        hold(player, new ItemStack(Items.BONE_MEAL, 2));
        Items.BONE_MEAL.useOn(useOn(player, crop));
        // Two uses of bone meal leave the wheat at age 2. Tilling the dirt with the hoe then
        // credits the till objective.
        Items.BONE_MEAL.useOn(useOn(player, crop));
        assertEquals(2, level.getBlockState(crop).getValue(CropBlock.AGE));
        BlockPos dirt = new BlockPos(14, 64, 13);
        place(level, dirt, Blocks.DIRT.defaultBlockState());
        hold(player, new ItemStack(Items.IRON_HOE));
        Items.IRON_HOE.useOn(useOn(player, dirt));
        assertEquals(1, progress(player, "patient_farmer", "till"));
        ServerPlayer gardener = activeOn("gardener");
        hold(gardener, new ItemStack(Items.BONE_MEAL));
        // A different player uses bone meal on the same crop, and only that player's own counter
        // is checked.
        Items.BONE_MEAL.useOn(useOn(gardener, crop));
        assertEquals(1, progress(gardener, "gardener", "bone_meal"));
    }

    @Test
    void buckets() {
        ServerPlayer player = activeOn("iron_toolkit");
        hold(player, new ItemStack(Items.WATER_BUCKET));
        Items.WATER_BUCKET.use(player.level(), player, InteractionHand.MAIN_HAND);
        // The hand now holds an empty bucket, which confirms the water was actually placed.
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        assertEquals(1, progress(player, "iron_toolkit", "water"));
    }

    @Test
    void dispensers() {
        ServerPlayer player = activeOn("redstone_engineer");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(15, 64, 15);
        // The dispenser at unplaced is set with place(), while the one at pos is placed by the
        // player's item.
        BlockPos unplaced = pos.offset(1, 0, 0);
        place(level, unplaced, Blocks.DISPENSER.defaultBlockState());
        hold(player, new ItemStack(Items.DISPENSER));
        Items.DISPENSER.useOn(useOn(player, pos));
        for (BlockPos machine : List.of(unplaced, pos)) {
            ((DispenserBlockEntity) level.getBlockEntity(machine)).setItem(4, new ItemStack(Items.STONE));
            ((net.minecraft.world.level.block.DispenserBlock) Blocks.DISPENSER).dispenseFrom(level, level.getBlockState(machine), machine);
            // The loop handles unplaced first. The counter stays 0 after that dispenser fires and
            // becomes 1 only after the one the player placed.
            assertEquals(machine == pos ? 1 : 0, progress(player, "redstone_engineer", "dispense"), "only the placed dispenser counts");
        }
    }

    @Test
    void pistonWithObserver() {
        ServerPlayer player = activeOn("redstone_engineer");
        ServerLevel level = player.level();
        BlockPos observer = new BlockPos(20, 64, 20);
        BlockPos piston = new BlockPos(21, 64, 20);
        // The player places both the observer and the piston with their items, and then one
        // observer tick and one piston event must credit both objectives.
        for (var placed : List.of(Map.entry(observer, Items.OBSERVER), Map.entry(piston, Items.PISTON))) {
            hold(player, new ItemStack(placed.getValue()));
            placed.getValue().useOn(useOn(player, placed.getKey()));
        }
        Blocks.OBSERVER.tick(level.getBlockState(observer), level, observer, level.getRandom());
        assertTrue(Blocks.PISTON.triggerEvent(level.getBlockState(piston), level, piston, 0, 0));
        assertEquals(1, progress(player, "redstone_engineer", "piston"));
        assertEquals(1, progress(player, "redstone_engineer", "observer"));
    }

    @Test
    void beaconAndFullBeacon() {
        ServerPlayer player = activeOn("beacon_builder");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(40, 80, 40);
        // Each layer below the beacon is filled where max(|dx|, |dz|) is at most the layer's
        // depth. This gives a 3 x 3 layer at 1 below and a 9 x 9 layer at 4 below, the full
        // four-layer base.
        for (BlockPos base : BlockPos.betweenClosed(pos.offset(-4, -4, -4), pos.offset(4, -1, 4))) {
            if (Math.max(Math.abs(base.getX() - pos.getX()), Math.abs(base.getZ() - pos.getZ())) <= pos.getY() - base.getY()) {
                place(level, base, Blocks.IRON_BLOCK.defaultBlockState());
            }
        }
        hold(player, new ItemStack(Items.BEACON));
        Items.BEACON.useOn(useOn(player, pos));
        // A single tick of the placed beacon credits both the beacon and the full_beacon
        // objectives.
        BeaconBlockEntity.tick(level, pos, level.getBlockState(pos), (BeaconBlockEntity) level.getBlockEntity(pos));
        assertEquals(1, progress(player, "beacon_builder", "beacon"));
        assertEquals(1, progress(player, "beacon_builder", "full_beacon"));
    }

    @Test
    void enderEyeThrowInsertAndPortal() {
        ServerPlayer player = activeOn("the_portal_awaits");
        ServerLevel level = player.level();
        // There are 13 eyes: one is thrown by use(), and twelve go into the frames.
        hold(player, new ItemStack(Items.ENDER_EYE, 13));
        Items.ENDER_EYE.use(level, player, InteractionHand.MAIN_HAND);
        BlockPos center = new BlockPos(60, 30, 60);
        for (BlockPos frame : BlockPos.betweenClosed(center.offset(-2, 0, -2), center.offset(2, 0, 2))) {
            int dx = Math.abs(frame.getX() - center.getX()), dz = Math.abs(frame.getZ() - center.getZ());
            // A frame goes where exactly one of dx and dz is 2. That is each side of the 5 x 5
            // ring without its corners, 3 per side and 12 in all.
            if ((dx == 2) != (dz == 2)) place(level, frame, Blocks.END_PORTAL_FRAME.defaultBlockState());
        }
        for (BlockPos frame : BlockPos.betweenClosed(center.offset(-2, 0, -2), center.offset(2, 0, 2))) {
            if (level.getBlockState(frame).is(Blocks.END_PORTAL_FRAME)) Items.ENDER_EYE.useOn(useOn(player, frame));
        }
        // With every frame filled, the portal appears at the centre and the quest is complete.
        assertTrue(level.getBlockState(center).is(Blocks.END_PORTAL));
        assertTrue(level.getBlockState(center.offset(2, 0, 0)).getValue(EndPortalFrameBlock.HAS_EYE));
        assertTrue(com.obtelix.vanillaprogression.progression.ProgressionManager.isQuestComplete(player, "the_portal_awaits"));
    }

    @Test
    void portalIgnition() {
        ServerPlayer player = activeOn("portal_construction");
        BlockPos obsidian = new BlockPos(70, 64, 70);
        place(player.level(), obsidian, Blocks.OBSIDIAN.defaultBlockState());
        hold(player, new ItemStack(Items.FLINT_AND_STEEL));
        // Flint and steel used on a single obsidian block credits the portal objective.
        Items.FLINT_AND_STEEL.useOn(useOn(player, obsidian));
        assertEquals(1, progress(player, "portal_construction", "portal"));
    }

    @Test
    void endCrystalsAndDragonRespawn() {
        ServerPlayer breaker = activeOn("crystal_breaker");
        ServerPlayer player = activeOn("dragon_rematch");
        ServerLevel end = player.server.getLevel(Level.END);
        player.teleport(new net.minecraft.world.level.portal.TeleportTransition(end, new net.minecraft.world.phys.Vec3(0, 70, 0)));
        hold(player, new ItemStack(Items.END_CRYSTAL, 4));
        // Four crystals are placed on obsidian, 3 blocks out along each axis from the origin.
        for (BlockPos pos : List.of(new BlockPos(3, 63, 0), new BlockPos(-3, 63, 0), new BlockPos(0, 63, 3), new BlockPos(0, 63, -3))) {
            place(end, pos, Blocks.OBSIDIAN.defaultBlockState());
            Items.END_CRYSTAL.useOn(useOn(player, pos));
        }
        new EnderDragonFight(end).tryRespawn();
        LivingEntity dragon = new LivingEntity(EntityType.ENDER_DRAGON, end);
        // The dragon is hurt with 200 damage from the player after tryRespawn, which credits the
        // rematch.
        dragon.hurtServer(end, new DamageSource(player), 200, false);
        assertEquals(1, progress(player, "dragon_rematch", "rematch"));
        // The breaker damages every crystal within 5 blocks of (0, 64, 0). min(2, ...) makes the
        // check pass whenever at least 2 were credited.
        for (EndCrystal crystal : end.getEntitiesOfClass(EndCrystal.class, new net.minecraft.world.phys.AABB(BlockPos.containing(0, 64, 0)).inflate(5))) {
            crystal.hurtServer(end, new DamageSource(breaker), 1);
        }
        assertEquals(2, Math.min(2, progress(breaker, "crystal_breaker", "crystals")));
    }

    @Test
    void endGatewayTravel() {
        ServerPlayer player = activeOn("sky_sailor");
        ServerLevel end = player.server.getLevel(Level.END);
        player.teleport(new net.minecraft.world.level.portal.TeleportTransition(end, new net.minecraft.world.phys.Vec3(90, 75, 0)));
        // The player moves to the gateway's destination, and the objective is credited after one
        // server tick.
        var transition = ((EndGatewayBlock) Blocks.END_GATEWAY).getPortalDestination(end, player, new BlockPos(90, 75, 0));
        player.teleport(transition);
        Families.server().tick();
        assertEquals(1, progress(player, "sky_sailor", "gateway"));
    }

    @Test
    void witherSummoning() {
        ServerPlayer player = activeOn("beacon_builder");
        ServerLevel level = player.level();
        BlockPos skull = new BlockPos(80, 66, 80);
        // Two soul sand blocks are stacked under the skull, and setPlacedBy is called with the
        // player as the placer.
        place(level, skull.below(), Blocks.SOUL_SAND.defaultBlockState());
        place(level, skull.below().below(), Blocks.SOUL_SAND.defaultBlockState());
        place(level, skull, Blocks.WITHER_SKELETON_SKULL.defaultBlockState());
        Blocks.WITHER_SKELETON_SKULL.setPlacedBy(level, skull, level.getBlockState(skull), player, new ItemStack(Items.WITHER_SKELETON_SKULL));
        assertEquals(1, progress(player, "beacon_builder", "wither"));
    }

    @Test
    void raidAndFullBeaconAdvancements() {
        ServerPlayer raider = activeOn("test_raid");
        ServerPlayer builder = activeOn("beacon_builder");
        var advancements = Families.server().getAdvancements();
        AdvancementHolder raid = advancements.get(Identifier.withDefaultNamespace("adventure/hero_of_the_village"));
        AdvancementHolder beacon = advancements.get(Identifier.withDefaultNamespace("nether/create_full_beacon"));
        // Every criterion of the two vanilla advancements is awarded. hero_of_the_village credits
        // test_raid's win_raid objective, and create_full_beacon credits full_beacon.
        raid.value().criteria().keySet().forEach(criterion -> raider.getAdvancements().award(raid, criterion));
        beacon.value().criteria().keySet().forEach(criterion -> builder.getAdvancements().award(beacon, criterion));
        assertEquals(1, progress(raider, "test_raid", "raid"));
        assertEquals(1, progress(builder, "beacon_builder", "full_beacon"));
    }

    @Test
    void pickup() {
        ServerPlayer player = activeOn("copper_prospecting");
        // Touching one item entity holding 6 raw copper credits all 6.
        new ItemEntity(player.level(), 0, 64, 0, new ItemStack(Items.RAW_COPPER, 6)).playerTouch(player);
        assertEquals(6, progress(player, "copper_prospecting", "raw_copper"));
    }

    @Test
    void placementOfFarmAndOwnedBlocks() {
        ServerPlayer builder = activeOn("a_new_beginning");
        hold(builder, new ItemStack(Items.CRAFTING_TABLE));
        Items.CRAFTING_TABLE.useOn(useOn(builder, new BlockPos(100, 64, 100)));
        assertEquals(1, progress(builder, "a_new_beginning", "place_table"));
        ServerPlayer farmer = activeOn("patient_farmer");
        hold(farmer, new ItemStack(Items.WHEAT_SEEDS));
        // Planting seeds with the item credits the farmer's plant objective, just as placing the
        // table credits the builder.
        Items.WHEAT_SEEDS.useOn(useOn(farmer, new BlockPos(101, 64, 100)));
        assertEquals(1, progress(farmer, "patient_farmer", "plant"));
    }

    @Test
    void fireworkWhileGliding() {
        ServerPlayer player = activeOn("high_flyer");
        hold(player, new ItemStack(Items.FIREWORK_ROCKET, 2));
        // The first rocket is used without gliding and the second while fall flying, and only the
        // second counts.
        Items.FIREWORK_ROCKET.use(player.level(), player, InteractionHand.MAIN_HAND);
        player.setFallFlying(true);
        Items.FIREWORK_ROCKET.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, progress(player, "high_flyer", "boost"));
    }

    @Test
    void eating() {
        ServerPlayer player = activeOn("test_eat");
        ItemStack bread = new ItemStack(Items.BREAD, 2);
        // Eating one bread from a stack of two leaves 1 and credits one consume_item.
        bread.finishUsingItem(player.level(), player);
        assertEquals(1, bread.getCount());
        assertEquals(1, progress(player, "test_eat", "eat"));
    }

    @Test
    void mapExpansion() {
        ServerPlayer player = activeOn("cartographer");
        CartographyTableMenu menu = new CartographyTableMenu(5);
        menu.getSlot(0).set(new ItemStack(Items.FILLED_MAP));
        menu.getSlot(1).set(new ItemStack(Items.PAPER));
        menu.getSlot(2).set(new ItemStack(Items.FILLED_MAP));
        // Picking up from result slot 2, with a filled map and paper as inputs, credits one
        // expansion.
        menu.clicked(2, 0, ContainerInput.PICKUP, player);
        assertEquals(1, progress(player, "cartographer", "expand"));
    }

    @Test
    void chorusHarvest() {
        ServerPlayer player = activeOn("chorus_harvest");
        ServerLevel level = player.level();
        BlockPos pos = new BlockPos(110, 64, 110);
        var state = place(level, pos, Blocks.CHORUS_PLANT.defaultBlockState());
        // A player break is reproduced step by step: the Fabric BEFORE event, setting the block to
        // air, dropping 8 fruit and the AFTER event. All 8 fruit dropped between the two events
        // are credited.
        PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null);
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        Block.popResource(level, pos, new ItemStack(Items.CHORUS_FRUIT, 8));
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
        assertEquals(8, progress(player, "chorus_harvest", "fruit"));
    }

    @Test
    void fishing() {
        ServerPlayer player = activeOn("first_catch");
        FishingHook hook = new FishingHook(player, 4, 62, 4);
        // A hook that is not biting retrieves 0 and credits nothing, while one set to biting
        // retrieves 1 and credits one catch.
        assertEquals(0, hook.retrieve(new ItemStack(Items.STONE)));
        assertEquals(0, progress(player, "first_catch", "catch"));
        hook = new FishingHook(player, 4, 62, 4);
        hook.setBiting(true);
        assertEquals(1, hook.retrieve(new ItemStack(Items.STONE)));
        assertEquals(1, progress(player, "first_catch", "catch"));
    }

    @Test
    void refusedOrRepeatedActionsAreNotCredited() {
        ServerPlayer player = activeOn("stoneworker");
        CraftingMenu menu = new CraftingMenu(6, player);
        Slot result = menu.getSlot(0);
        result.set(new ItemStack(Items.STONE_PICKAXE));
        result.onTake(player, result.getItem());
        assertEquals(0, progress(player, "stoneworker", "pickaxe"), "nothing was removed, so nothing was crafted");
        // join with false gives a player without the operator flag that activeOn grants, so locks
        // apply to this player.
        ServerPlayer locked = com.obtelix.vanillaprogression.TestHost.join("Locked", false).player();
        CraftingMenu lockedMenu = new CraftingMenu(7, locked);
        lockedMenu.getSlot(0).set(new ItemStack(Items.DIAMOND_PICKAXE));
        // A pickup click on the locked result leaves the diamond pickaxe in its slot.
        lockedMenu.clicked(0, 0, ContainerInput.PICKUP, locked);
        assertTrue(lockedMenu.getSlot(0).getItem().is(Items.DIAMOND_PICKAXE), "a locked result stays in its slot");
        ServerPlayer breeder = activeOn("animal_husbandry");
        ServerLevel level = breeder.level();
        Animal first = new Cow(level);
        Animal second = new Cow(level);
        for (Animal parent : List.of(first, second)) {
            hold(breeder, new ItemStack(Items.WHEAT));
            parent.mobInteract(breeder, InteractionHand.MAIN_HAND);
        }
        first.spawnChildFromBreeding(level, second);
        // The last entity in the level is taken as the baby that was just born.
        Animal baby = (Animal) level.getEntities().getLast();
        // This reports the same birth again, with the same baby UUID, and the breed count must
        // stay at 1.
        BreedingTracking.record(new SuccessfulBreedingEvent(breeder, EntityType.COW, EntityType.COW, baby.getType(), level,
                level.getGameTime(), baby.getUUID()));
        assertEquals(1, progress(breeder, "animal_husbandry", "breed"), "the same birth reported twice counts once");
    }
}
