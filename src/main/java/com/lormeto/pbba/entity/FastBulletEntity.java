/*
 * Implements a fast, gravity-free bullet on the vanilla persistent projectile base. A create
 * factory stamps the owner, damage, source weapon, visual profile, ammo snapshot, aiming flag and
 * spawn origin onto a new entity, and puts most of them into synced tracked data so clients can
 * read them. Each server tick first traces the whole step from the current position to position
 * plus velocity, preferring an entity found before the first block. A hit ends the bullet without
 * running the parent tick; otherwise the parent tick moves it, and the collision callbacks act as
 * a fallback. NBT save and load copy the tracked values under Pbba keys, with defaults when keys
 * are absent.
 */
package com.lormeto.pbba.entity;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.debug.DebugState;
import com.lormeto.pbba.network.ModNetworking;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.lormeto.pbba.registry.ModEntities;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public final class FastBulletEntity extends class_1665 {
	public static final float SPEED = 12.0F;
	/**
	 * Lifetime cap in ticks: tick discards the bullet once its age exceeds this, so it survives
	 * age 40 and is removed at 41.
	 */
	public static final int MAX_LIFE_TICKS = 40;

	/**
	 * Squared speed below which a server tick discards the bullet as stalled; the limit equals a
	 * speed of about 0.000316 blocks per tick.
	 */
	private static final double MINIMUM_MOTION_SQUARED = 1.0E-7;
	/**
	 * Used twice: it pads the entity search box and inflates each candidate's hitbox in the entity
	 * trace.
	 */
	private static final float ENTITY_HITBOX_MARGIN = 0.1F;
	/**
	 * Shared constant that is never handed out directly; every use takes a copy so no caller can
	 * change it.
	 */
	private static final class_1799 DEFAULT_SERIALIZED_STACK = new class_1799(class_1802.field_8107, 1);
	private static final String TAG_VISUAL_PROFILE = "PbbaVisualProfile";
	private static final String TAG_SOURCE_WEAPON = "PbbaSourceWeapon";
	private static final String TAG_AMMO_BEFORE = "PbbaAmmoBefore";
	private static final String TAG_MAX_AMMO = "PbbaMaxAmmo";
	private static final String TAG_AIMING_SHOT = "PbbaAimingShot";
	private static final String TAG_SPAWN_ORIGIN_X = "PbbaSpawnOriginX";
	private static final String TAG_SPAWN_ORIGIN_Y = "PbbaSpawnOriginY";
	private static final String TAG_SPAWN_ORIGIN_Z = "PbbaSpawnOriginZ";
	/**
	 * Tracked keys registered for this class. The three float keys hold the spawn origin at float
	 * precision.
	 */
	private static final class_2940<Integer> VISUAL_PROFILE = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13327);
	private static final class_2940<String> SOURCE_WEAPON = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13326);
	private static final class_2940<Integer> AMMO_BEFORE = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> MAX_AMMO = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13327);
	private static final class_2940<Boolean> AIMING_SHOT = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13323);
	private static final class_2940<Float> SPAWN_ORIGIN_X = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13320);
	private static final class_2940<Float> SPAWN_ORIGIN_Y = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13320);
	private static final class_2940<Float> SPAWN_ORIGIN_Z = class_2945.method_12791(FastBulletEntity.class, class_2943.field_13320);

	/**
	 * Not tracked, so it only has meaning on the server; loading restores it from the parent's
	 * saved base damage.
	 */
	private float bulletDamage = 1.0F;
	/**
	 * Server-side copy used by getSourceWeaponId when the tracked string is blank or fails to
	 * parse.
	 */
	private class_2960 sourceWeaponId;

	/**
	 * Runs for every instance, including those built by create. It blocks pickup, turns off
	 * gravity and swaps in a sanitized stack.
	 */
	public FastBulletEntity(class_1299<? extends FastBulletEntity> entityType, class_1937 level) {
		super(entityType, level);
		this.field_7572 = class_1666.field_7592;
		this.method_5875(true);
		this.method_57313(sanitizeSerializedStack(this.method_57314()));
	}

	/**
	 * Shortcut that fires from the owner's eye position with the default visual profile.
	 */
	public static FastBulletEntity create(class_3218 level, class_1309 owner, float damage, class_2960 sourceWeaponId) {
		return create(level, owner, damage, sourceWeaponId, owner.method_33571(), BulletVisualProfile.DEFAULT);
	}

	/**
	 * Shortcut with a zero ammo snapshot and a non-aiming shot.
	 */
	public static FastBulletEntity create(
		class_3218 level,
		class_1309 owner,
		float damage,
		class_2960 sourceWeaponId,
		class_243 origin,
		BulletVisualProfile visualProfile
	) {
		return create(level, owner, damage, sourceWeaponId, origin, visualProfile, 0, 0, false);
	}

	public static FastBulletEntity create(
		class_3218 level,
		class_1309 owner,
		float damage,
		class_2960 sourceWeaponId,
		class_243 origin,
		BulletVisualProfile visualProfile,
		int ammoBeforeShot,
		int maxAmmoCapacity,
		boolean aimingShot
	) {
		FastBulletEntity bullet = new FastBulletEntity(ModEntities.FAST_BULLET, level);
		bullet.method_7432(owner);
		bullet.field_7572 = class_1666.field_7592;
		bullet.method_5875(true);
		bullet.method_57313(sanitizeSerializedStack(bullet.method_57314()));
		// Negative damage is clamped, so -3 becomes 0.
		bullet.bulletDamage = Math.max(0.0F, damage);
		bullet.setSourceWeaponId(sourceWeaponId);
		// Mirrors the damage into the parent's base damage, which is what gets saved and later
		// read back into bulletDamage.
		bullet.method_7438(bullet.bulletDamage);
		bullet.setVisualProfile(visualProfile);
		bullet.setAmmoSnapshot(ammoBeforeShot, maxAmmoCapacity);
		bullet.setAimingShot(aimingShot);
		// The origin is both recorded for clients and used as the starting position.
		bullet.setSpawnOrigin(origin);
		bullet.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
		// No velocity is set here. The caller must give the bullet motion before its first server
		// tick, or tick discards it as stalled.
		return bullet;
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(VISUAL_PROFILE, BulletVisualProfile.DEFAULT.id());
		builder.method_56912(SOURCE_WEAPON, "");
		builder.method_56912(AMMO_BEFORE, 0);
		builder.method_56912(MAX_AMMO, 0);
		builder.method_56912(AIMING_SHOT, false);
		builder.method_56912(SPAWN_ORIGIN_X, 0.0F);
		builder.method_56912(SPAWN_ORIGIN_Y, 0.0F);
		builder.method_56912(SPAWN_ORIGIN_Z, 0.0F);
	}

	public BulletVisualProfile getVisualProfile() {
		return BulletVisualProfile.byId(this.field_6011.method_12789(VISUAL_PROFILE));
	}

	public void setVisualProfile(BulletVisualProfile visualProfile) {
		// A null profile is stored as DEFAULT.
		BulletVisualProfile resolvedProfile = visualProfile == null ? BulletVisualProfile.DEFAULT : visualProfile;
		this.field_6011.method_12778(VISUAL_PROFILE, resolvedProfile.id());
	}

	public class_2960 getSourceWeaponId() {
		String value = this.field_6011.method_12789(SOURCE_WEAPON);
		// An empty tracked string falls back to the field, which on a client is usually null
		// because only server-side calls set it.
		if (value == null || value.isBlank()) {
			return this.sourceWeaponId;
		}
		class_2960 parsed = class_2960.method_12829(value);
		return parsed == null ? this.sourceWeaponId : parsed;
	}

	public int getAmmoBeforeShot() {
		return this.field_6011.method_12789(AMMO_BEFORE);
	}

	public int getMaxAmmoCapacity() {
		return this.field_6011.method_12789(MAX_AMMO);
	}

	public boolean isAimingShot() {
		return this.field_6011.method_12789(AIMING_SHOT);
	}

	public class_243 getSpawnOrigin() {
		return new class_243(
			this.field_6011.method_12789(SPAWN_ORIGIN_X),
			this.field_6011.method_12789(SPAWN_ORIGIN_Y),
			this.field_6011.method_12789(SPAWN_ORIGIN_Z)
		);
	}

	private void setSourceWeaponId(class_2960 sourceWeaponId) {
		this.sourceWeaponId = sourceWeaponId;
		// A null id is tracked as an empty string, which the getter reads back as the field value.
		this.field_6011.method_12778(SOURCE_WEAPON, sourceWeaponId == null ? "" : sourceWeaponId.toString());
	}

	private void setAmmoSnapshot(int ammoBeforeShot, int maxAmmoCapacity) {
		// Negative counts are stored as 0, so a snapshot of (-1, 30) becomes (0, 30).
		this.field_6011.method_12778(AMMO_BEFORE, Math.max(0, ammoBeforeShot));
		this.field_6011.method_12778(MAX_AMMO, Math.max(0, maxAmmoCapacity));
	}

	private void setAimingShot(boolean aimingShot) {
		this.field_6011.method_12778(AIMING_SHOT, aimingShot);
	}

	private void setSpawnOrigin(class_243 origin) {
		// Coordinates are narrowed to float to fit the tracked keys.
		this.field_6011.method_12778(SPAWN_ORIGIN_X, (float) origin.field_1352);
		this.field_6011.method_12778(SPAWN_ORIGIN_Y, (float) origin.field_1351);
		this.field_6011.method_12778(SPAWN_ORIGIN_Z, (float) origin.field_1350);
	}

	@Override
	public void method_5773() {
		// Only the server runs the swept check; clients just run the parent tick.
		if (!this.method_37908().method_8608()) {
			class_243 motion = this.method_18798();
			// For example, a velocity of (0.0002, 0, 0) has a squared length of 4e-8, so the
			// bullet is discarded at once.
			if (motion.method_1027() <= MINIMUM_MOTION_SQUARED) {
				this.method_31472();
				return;
			}

			// Trace the whole step of this tick up front so fast bullets cannot pass through thin targets.
			class_243 from = this.method_19538();
			class_243 to = from.method_1019(motion);
			// Returning early skips the parent tick, so the bullet neither moves nor collides a
			// second time this tick.
			if (handleSweptCollision(from, to)) {
				return;
			}
		}

		super.method_5773();
		// The age check runs after the parent tick, which advances the age.
		if (this.field_6012 > MAX_LIFE_TICKS) {
			this.method_31472();
		}
	}

	private boolean handleSweptCollision(class_243 from, class_243 to) {
		class_239 hit = findSweptHit(from, to);
		// A miss, or a world that is not a server world, returns false so tick carries on with the
		// parent tick.
		if (hit.method_17783() == class_239.class_240.field_1333 || !(this.method_37908() instanceof class_3218 serverLevel)) {
			return false;
		}

		if (hit instanceof class_3966 entityHitResult) {
			applyEntityHit(serverLevel, entityHitResult.method_17782());
		} else {
			PbbaMod.LOGGER.info("FastBullet collided with block at {} from weapon {}", hit.method_17784(), sourceWeaponId);
			this.method_31472();
		}
		return true;
	}

	private class_239 findSweptHit(class_243 from, class_243 to) {
		// The block trace uses collision shapes and ignores fluids.
		class_3965 blockHit = this.method_37908().method_17742(new class_3959(
			from,
			to,
			class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348,
			this
		));
		// Entities are only searched up to the first block in the way.
		class_243 entityTraceEnd = blockHit.method_17783() == class_239.class_240.field_1333 ? to : blockHit.method_17784();
		// The current box is stretched along the velocity and padded so the entity query covers
		// the whole step.
		class_238 searchBox = this.method_5829().method_18804(this.method_18798()).method_1014(ENTITY_HITBOX_MARGIN);
		class_3966 entityHit = class_1675.method_37226(
			this.method_37908(),
			this,
			from,
			entityTraceEnd,
			searchBox,
			this::method_26958,
			ENTITY_HITBOX_MARGIN
		);
		// The entity trace stops at the block, so any entity it finds is nearer and takes
		// priority.
		return entityHit != null ? entityHit : blockHit;
	}

	private void applyEntityHit(class_3218 serverLevel, class_1297 target) {
		// When the debug switch turns damage off, the bullet is removed with no sound, no damage
		// and no record.
		if (!DebugState.isProjectileDamageEnabled()) {
			PbbaMod.LOGGER.info("FastBullet hit {} from weapon {} with damage disabled", target.method_5820(), sourceWeaponId);
			this.method_31472();
			return;
		}

		DebugState.recordBulletHitSoundAttempt(sourceWeaponId, target);
		// The hit sound goes only to a player shooter, and it is sent before damage whether or not
		// the damage lands.
		if (this.method_24921() instanceof class_3222 shooter) {
			ModNetworking.sendBulletHitSound(shooter, sourceWeaponId, target);
		}
		// The bullet is the direct source and its owner the attacker.
		class_1282 source = serverLevel.method_48963().method_48803(this, this.method_24921());
		// The damage call reports whether damage was taken; only then is the hit recorded.
		boolean damaged = target.method_5643(source, this.bulletDamage);
		if (damaged) {
			DebugState.recordProjectileDamage(sourceWeaponId, target, this.bulletDamage);
		}
		PbbaMod.LOGGER.info(
			"FastBullet applied damage damaged={} weapon={} target={} damage={}",
			damaged,
			sourceWeaponId,
			target.method_5820(),
			this.bulletDamage
		);
		// Every path through this method ends with the bullet removed.
		this.method_31472();
	}

	@Override
	protected void method_7454(class_3966 result) {
		if (this.method_37908() instanceof class_3218 serverLevel) {
			applyEntityHit(serverLevel, result.method_17782());
		}
	}

	@Override
	protected void method_24920(class_3965 result) {
		if (!this.method_37908().method_8608()) {
			PbbaMod.LOGGER.info("FastBullet vanilla fallback collided with block at {} from weapon {}", result.method_17784(), sourceWeaponId);
			this.method_31472();
		}
	}

	@Override
	protected boolean method_26958(class_1297 target) {
		// Keeps the shooter out of both the swept trace and the parent's collision checks, since
		// bullets start at the owner's eye.
		return target != this.method_24921() && super.method_26958(target);
	}

	@Override
	public void method_5652(class_2487 tag) {
		// The stack is sanitized again before the parent writes it.
		this.method_57313(sanitizeSerializedStack(this.method_57314()));
		tag.method_10569(TAG_VISUAL_PROFILE, this.getVisualProfile().id());
		class_2960 weaponId = this.getSourceWeaponId();
		tag.method_10582(TAG_SOURCE_WEAPON, weaponId == null ? "" : weaponId.toString());
		tag.method_10569(TAG_AMMO_BEFORE, this.getAmmoBeforeShot());
		tag.method_10569(TAG_MAX_AMMO, this.getMaxAmmoCapacity());
		tag.method_10556(TAG_AIMING_SHOT, this.isAimingShot());
		class_243 spawnOrigin = this.getSpawnOrigin();
		// The float origin is widened to double for storage.
		tag.method_10549(TAG_SPAWN_ORIGIN_X, spawnOrigin.field_1352);
		tag.method_10549(TAG_SPAWN_ORIGIN_Y, spawnOrigin.field_1351);
		tag.method_10549(TAG_SPAWN_ORIGIN_Z, spawnOrigin.field_1350);
		super.method_5652(tag);
	}

	@Override
	public void method_5749(class_2487 tag) {
		// The parent is read first so that the stack and base damage are restored before this
		// method uses them.
		super.method_5749(tag);
		this.method_57313(sanitizeSerializedStack(this.method_57314()));
		// The parent saves the base damage that create mirrors the bullet damage into.
		this.bulletDamage = (float) this.method_7448();
		int visualProfile = tag.method_10545(TAG_VISUAL_PROFILE)
			? tag.method_10550(TAG_VISUAL_PROFILE)
			: BulletVisualProfile.DEFAULT.id();
		this.setVisualProfile(BulletVisualProfile.byId(visualProfile));
		String sourceWeapon = tag.method_10545(TAG_SOURCE_WEAPON) ? tag.method_10558(TAG_SOURCE_WEAPON) : "";
		// A blank or unparseable id ends up as null and is tracked as an empty string.
		this.setSourceWeaponId(sourceWeapon.isBlank() ? null : class_2960.method_12829(sourceWeapon));
		int ammoBefore = tag.method_10545(TAG_AMMO_BEFORE) ? tag.method_10550(TAG_AMMO_BEFORE) : 0;
		int maxAmmo = tag.method_10545(TAG_MAX_AMMO) ? tag.method_10550(TAG_MAX_AMMO) : 0;
		this.setAmmoSnapshot(ammoBefore, maxAmmo);
		// A missing key means false.
		this.setAimingShot(tag.method_10545(TAG_AIMING_SHOT) && tag.method_10577(TAG_AIMING_SHOT));
		// Each missing origin axis falls back to the entity's current coordinate on that axis.
		this.setSpawnOrigin(new class_243(
			tag.method_10545(TAG_SPAWN_ORIGIN_X) ? tag.method_10574(TAG_SPAWN_ORIGIN_X) : this.method_23317(),
			tag.method_10545(TAG_SPAWN_ORIGIN_Y) ? tag.method_10574(TAG_SPAWN_ORIGIN_Y) : this.method_23318(),
			tag.method_10545(TAG_SPAWN_ORIGIN_Z) ? tag.method_10574(TAG_SPAWN_ORIGIN_Z) : this.method_23321()
		));
	}

	@Override
	protected class_1799 method_57314() {
		// Returns a fresh copy each call, so the constant is never changed.
		return DEFAULT_SERIALIZED_STACK.method_7972();
	}

	// Replaces missing, empty or air stacks with the default one so the entity always serializes a valid item.
	private static class_1799 sanitizeSerializedStack(class_1799 stack) {
		// Null, empty, air and zero-count stacks become a copy of the default; a valid stack of 3
		// becomes a copy with count 3.
		if (stack == null || stack.method_7960() || stack.method_31574(class_1802.field_8162) || stack.method_7947() <= 0) {
			return DEFAULT_SERIALIZED_STACK.method_7972();
		}

		class_1799 copy = stack.method_7972();
		copy.method_7939(Math.max(1, copy.method_7947()));
		return copy;
	}
}
