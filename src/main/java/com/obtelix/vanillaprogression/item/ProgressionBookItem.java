/*
 * Using the book on the server sends the player a progression sync with true as the second
 * argument, where the join handler passes false. It returns SUCCESS_SERVER and never shrinks the
 * held stack. The client copy returns plain SUCCESS without touching networking.
 */
package com.obtelix.vanillaprogression.item;

import com.obtelix.vanillaprogression.network.ProgressionNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Book entry point opening personalized progression without consuming it. */
public final class ProgressionBookItem extends Item {
    public ProgressionBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        if (user instanceof ServerPlayer player) {
            ProgressionNetworking.sync(player, true);
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.SUCCESS;
    }
}
