/*
 * Mixin accessor exposing three private EditBox fields as getters, so PaperSearchBox can read the
 * scroll offset, selection anchor and editable flag when it draws itself.
 */
package com.obtelix.vanillaprogression.client.mixin;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditBox.class)
public interface EditBoxAccessor {
    @Accessor("displayPos")
    int vanillaprogression$getDisplayPos();

    @Accessor("highlightPos")
    int vanillaprogression$getHighlightPos();

    @Accessor("isEditable")
    boolean vanillaprogression$isEditable();
}
