/*
 * Declares an empty class with no fields, methods or base type.
 */
package de.melvono.games.nexusdefense.mainmenu;

public class TalentTreeActivity
{
}
