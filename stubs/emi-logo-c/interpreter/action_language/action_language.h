/*
 * Stand-in for interpreter/action_language/action_language.h of the EMI Logo C runtime (emi-logo-c, another
 * product): the atom files include it; nothing of it is used by what the serializer writes.
 */
#ifndef LOGO_ACTION_LANGUAGE_H
#define LOGO_ACTION_LANGUAGE_H

#endif
