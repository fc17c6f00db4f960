/*
 * Keeps at most one progression book in a player's inventory and creates one when none is found.
 * On join, if the server config enables a first-join book and the player's progress record does
 * not yet mark one as given, it ensures a book and marks the record. It shows a message only if a
 * new book was created. Every join then evaluates progression, reconciles the pinned quest and
 * syncs. After a respawn that follows a death, it ensures a book again, so a lost book comes back.
 */
package com.obtelix.vanillaprogression.item;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Ensures the configured first-join book is singular and recoverable. */
public final class ProgressionBookService {
    private ProgressionBookService() {
    }

    public static void initialize() {
        ServerPlayerEvents.JOIN.register(player -> {
            PlayerProgress current = ProgressionManager.get(player);
            if (ConfigManager.server().giveBookOnFirstJoin && !current.bookGiven()) {
                var given = ensurePlayerHasProgressionBook(player);
                // The flag is stored even when an existing book was found, so the first-join gift
                // is not repeated on later joins.
                ProgressionManager.set(player, current.withBookGiven());
                if (given) {
                    player.sendSystemMessage(Component.translatable("message.vanillaprogression.book_given"),
                            true);
                }
            }
            // These three calls run on every join, not only the first one.
            ProgressionManager.evaluate(player, false);
            ProgressionManager.reconcilePinnedQuest(player);
            ProgressionNetworking.sync(player, false);
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Only respawns with alive false trigger recovery, and the message appears only when a
            // new book had to be created.
            if (!alive && ensurePlayerHasProgressionBook(newPlayer)) {
                newPlayer.sendSystemMessage(Component.translatable("message.vanillaprogression.book_recovered"),
                        true);
            }
        });
    }

    /**
     * Checks presence only; it neither counts nor removes duplicates.
     */
    public static boolean hasBook(ServerPlayer player) {
        return player.getInventory()
                .contains(stack -> stack.is(ModItems.PROGRESSION_BOOK));
    }

    public static ItemStack createProgressionBook() {
        return new ItemStack(ModItems.PROGRESSION_BOOK);
    }

    /** Removes duplicates and returns whether a new book was handed out. */
    public static boolean ensurePlayerHasProgressionBook(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        var found = false;
        var changed = false;
        // The first slot holding a book keeps exactly one copy, and later book slots are emptied.
        // Example: 3 books in slot 2 and 1 in slot 7 leave 1 in slot 2 and none in slot 7, and the
        // method returns false.
        for (var slot = 0; slot < inventory.getContainerSize(); ++slot) {
            var current = inventory.getItem(slot);
            if (!current.is(ModItems.PROGRESSION_BOOK)) {
                continue;
            }
            if (!found) {
                found = true;
                if (current.getCount() != 1) {
                    current.setCount(1);
                    changed = true;
                }
            } else {
                inventory.setItem(slot, ItemStack.EMPTY);
                changed = true;
            }
        }
        // The inventory is marked changed only when a count was trimmed or a slot was cleared.
        if (changed) {
            inventory.setChanged();
        }
        if (found) {
            return false;
        }
        var book = createProgressionBook();
        // If the inventory cannot take the book, whatever is left of it is dropped into the world.
        // The method still returns true, because a new book was handed out.
        if (!inventory.add(book) && !book.isEmpty()) {
            player.drop(book, false);
        }
        return true;
    }

    /** Alias for {@link #ensurePlayerHasProgressionBook(ServerPlayer)}. */
    public static boolean give(ServerPlayer player) {
        return ensurePlayerHasProgressionBook(player);
    }
}
