/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.lannera.melmelix.service;

public abstract class ProfileBase {}
