/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.cyrerel.FishingGames.MegaFish;

public abstract class m_2 {}
