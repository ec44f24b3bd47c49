/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.pritevel.theme.service;

public abstract class ServiceBaseB {
}
