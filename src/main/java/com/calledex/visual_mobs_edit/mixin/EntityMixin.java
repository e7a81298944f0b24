/*
 * Gives each instance of the target class an extra NBT compound, reachable through
 * PersistentDataHolder, and stores it under the key VmeData in the saved data. On save it is added
 * only when it is not empty. On load it is replaced by the saved compound, or by a fresh empty one
 * if none was saved. ExplosionMixin reads the vme_breakBlocks flag from it.
 */
package com.calledex.visual_mobs_edit.mixin;

import com.calledex.visual_mobs_edit.PersistentDataHolder;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityMixin implements PersistentDataHolder {

    @Unique
    private class_2487 vme$persistentData = new class_2487();

    @Override
    public class_2487 vme$getPersistentData() {
        // Recreates the compound if the field is null, so callers always get a non-null compound;
        // it returns the live object, so edits made through it are what gets saved.
        if (this.vme$persistentData == null) {
            this.vme$persistentData = new class_2487();
        }
        return this.vme$persistentData;
    }

    @Inject(method = "method_5647", at = @At("RETURN"))
    private void injectWriteNbt(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        // Skipping empty compounds means an instance that was never given data adds no VmeData key
        // to its save.
        if (!vme$persistentData.method_33133()) {
            nbt.method_10566("VmeData", vme$persistentData);
        }
    }

    @Inject(method = "method_5651", at = @At("RETURN"))
    private void injectReadNbt(class_2487 nbt, CallbackInfo ci) {
        // 10 为复合标签类型
        if (nbt.method_10573("VmeData", 10)) {
            // The loaded compound becomes the live holder; loading data without VmeData resets the
            // holder to empty instead of keeping earlier values.
            this.vme$persistentData = nbt.method_10562("VmeData");
        } else {
            this.vme$persistentData = new class_2487();
        }
    }
}
