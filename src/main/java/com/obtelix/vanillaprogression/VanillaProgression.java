/*
 * Sets up the server side of the mod: it loads the server config, runs each subsystem's initialize
 * method, and registers a data reload listener for progression definitions. Two lifecycle hooks
 * keep connected players consistent. After a successful data pack reload, each player's stages are
 * recalculated against the new definitions, then re-evaluated, pin-reconciled, synced and queued
 * for an inventory scan. When data pack contents are sent to a player, only pin reconciliation,
 * sync and the scan request run. id builds identifiers in the mod's namespace.
 */
package com.obtelix.vanillaprogression;

import com.obtelix.vanillaprogression.command.ProgressionCommands;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.item.ModItems;
import com.obtelix.vanillaprogression.item.ProgressionBookService;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.persistence.ModAttachments;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.ProgressionTracker;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.CloseableResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VanillaProgression implements ModInitializer {
	public static final String MOD_ID = "vanillaprogression";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ConfigManager.loadServer();
		ModAttachments.initialize();
		ModItems.initialize();
		ProgressionNetworking.initialize();
		ProgressionCommands.initialize();
		ProgressionBookService.initialize();
		ProgressionTracker.initialize();
		ResourceManagerHelper.get(PackType.SERVER_DATA)
				.registerReloadListener(ProgressionManager.reloadListener());
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((MinecraftServer server,
				CloseableResourceManager resources, boolean success) -> {
			// A failed reload returns early, so players keep the state built from the previous
			// definitions.
			if (!success) return;
			// Rebuild unlock state against the fresh definitions.
			server.getPlayerList().getPlayers().forEach(player -> {
				// The order matters: stages are recalculated first, then evaluated and reconciled,
				// and only then synced. This way the client receives state derived from the new
				// definitions. The config's grandfather flag decides how stages unlocked before
				// the reload are treated.
				ProgressionManager.set(player, ProgressionLogic.recalculateStages(
						ProgressionManager.definitions(), ProgressionManager.get(player),
						ConfigManager.server().grandfatherPreviouslyUnlockedStages));
				ProgressionManager.evaluate(player, false);
				ProgressionManager.reconcilePinnedQuest(player);
				ProgressionNetworking.sync(player, false);
				InventoryScanScheduler.requestScan(player);
			});
		});
		// The joined flag is ignored, and no stage recalculation happens here, unlike the reload
		// hook above.
		ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
			ProgressionManager.reconcilePinnedQuest(player);
			ProgressionNetworking.sync(player, false);
			InventoryScanScheduler.requestScan(player);
		});
		LOGGER.info("Initializing Vanilla Progression");
	}

	/**
	 * For example, id("controls") yields the identifier vanillaprogression:controls.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
