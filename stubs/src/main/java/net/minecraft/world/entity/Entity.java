// Stand-in for Minecraft's Entity, with Forge's IForgeEntity members.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public boolean f_146808_; // isInPowderSnow
    public boolean f_146809_; // wasInPowderSnow
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private int remainingFireTicks;
    private byte sharedFlags;
    private CompoundTag persistentData = new CompoundTag();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { // getType
        return type;
    }

    public Level m_9236_() { // level
        return level;
    }

    public RandomSource m_217043_() { // getRandom
        return f_19796_;
    }

    public MinecraftServer m_20194_() { // getServer
        return level.m_7654_();
    }

    public double m_20185_() { // getX
        return x;
    }

    public double m_20186_() { // getY
        return y;
    }

    public double m_20189_() { // getZ
        return z;
    }

    public double m_20188_() { // getEyeY
        return y + type.m_20679_() * 0.85;
    }

    public BlockPos m_20183_() { // blockPosition
        return BlockPos.m_274561_(x, y, z);
    }

    public AABB m_20191_() { // getBoundingBox
        double w = type.m_20678_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.m_20679_(), z + w);
    }

    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_20248_(double x, double y, double z) { // absMoveTo
        m_6034_(x, y, z);
    }

    public void m_20219_(Vec3 pos) { // moveTo
        m_6034_(pos.x, pos.y, pos.z);
    }

    public void m_146922_(float yRot) { // setYRot
        this.yRot = yRot;
    }

    public Vec3 m_20184_() { // getDeltaMovement
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) { // setDeltaMovement
        this.deltaMovement = motion;
    }

    public boolean m_6084_() { // isAlive
        return !removed;
    }

    public boolean m_213877_() { // isRemoved
        return removed;
    }

    /** A removed entity leaves its vehicle and its passengers leave it, as vanilla's setRemoved does. */
    public void m_146870_() { // discard
        removed = true;
        stopRiding();
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        if (level instanceof ServerLevel serverLevel) serverLevel.removeEntity(this);
    }

    public boolean m_5825_() { // fireImmune
        return type.m_20672_();
    }

    public boolean m_6063_() { // isPushedByFluid
        return true;
    }

    public boolean m_6060_() { // isOnFire
        return !m_5825_() && remainingFireTicks > 0;
    }

    public void m_20254_(int seconds) { // setSecondsOnFire
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() { // clearFire
        remainingFireTicks = 0;
    }

    public boolean isInFluidType() {
        return !level.m_6425_(m_20183_()).m_76178_();
    }

    public boolean m_20069_() { // isInWater
        // Checks only the fluid in the entity's block, where Minecraft measures fluid heights over
        // the whole bounding box.
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    public boolean m_20077_() { // isInLava
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    public boolean m_20071_() { // isInWaterRainOrBubble
        // Bubble columns count here only as plain water, unlike Minecraft, where standing in one
        // counts on its own.
        return m_20069_() || level.m_46471_() && level.m_45527_(m_20183_());
    }

    public float m_213856_() { // getLightLevelDependentMagicValue
        return level.getLightLevelDependentMagicValue(BlockPos.m_274561_(x, m_20188_(), z));
    }

    protected void setSharedFlag(int flag, boolean set) {
        sharedFlags = (byte) (set ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag));
    }

    protected boolean getSharedFlag(int flag) {
        return (sharedFlags & 1 << flag) != 0;
    }

    public boolean m_142038_() { // isCurrentlyGlowing
        return getSharedFlag(6);
    }

    public Entity m_20202_() { // getVehicle
        return vehicle;
    }

    public boolean m_7998_(Entity vehicle, boolean force) { // startRiding
        // Riding a new vehicle leaves the entity in the old vehicle's passenger list, unlike
        // Minecraft, which stops riding first and checks whether the vehicle can take the rider.
        if (vehicle == this.vehicle || vehicle == this) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Loads as the game does: Pos and Motion read as zeros where the tag lacks them; Fire, Glowing, ForgeData and the subclass keys where present. */
    public void m_20258_(CompoundTag tag) { // load
        m_20219_(vec(tag, "Pos"));
        deltaMovement = vec(tag, "Motion");
        if (tag.m_128441_("Fire")) remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Glowing")) setSharedFlag(6, tag.m_128471_("Glowing"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    /** A list of three numbers under the key, or zeros. */
    private static Vec3 vec(CompoundTag tag, String key) {
        List<?> l = tag.m_128437_(key);
        if (l.size() != 3) return Vec3.f_82478_;
        return new Vec3(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue(), ((Number) l.get(2)).doubleValue());
    }

    /** Writes the keys load reads, attributes aside. */
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128365_("Pos", List.of(x, y, z));
        tag.m_128365_("Motion", List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("Glowing", getSharedFlag(6));
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
    }

    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
    }

    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(m_20194_(), new Vec3(x, y, z), (ServerLevel) level, 0, this, false);
    }

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        return false;
    }

    public void m_8119_() { // tick
        m_6075_();
    }

    /** Burning counts down (a fire-immune entity cools four times as fast), lava sets alight and water puts out. */
    public void m_6075_() { // baseTick
        f_146809_ = f_146808_;
        if (m_20069_()) m_20095_();
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !m_20077_()) m_6469_(new DamageSource(DamageTypes.ON_FIRE), 1.0f);
                remainingFireTicks--;
            }
        }
        if (m_20077_() && !m_5825_()) {
            m_20254_(15);
            m_6469_(new DamageSource(DamageTypes.LAVA), 4.0f);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type.m_20675_() + " at " + x + ", " + y + ", " + z + "]";
    }
}
