/*
 * Stand-in for the OS service wrapper's marker interface. The real one belongs to the native
 * bridge to the operating system's service manager, a host this machine lacks.
 */
package com.syrerio.core.orb;

public interface IJService
{
}
