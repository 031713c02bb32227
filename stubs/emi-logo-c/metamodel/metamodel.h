/*
 * Stand-in for metamodel/metamodel.h of the EMI Logo C runtime (emi-logo-c, another product): the C types of the
 * Logo and VM classes as emi-xdsml-model-serializer-c writes their objects. Declarations only.
 */
#ifndef LOGO_METAMODEL_H
#define LOGO_METAMODEL_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>

/* Every object starts with its class id and the offsets of its fields (identifiers.h gives the indexes). */
#define LOGO_OBJECT_HEADER uint16_t classId; const uint16_t *offsets

/* A many-valued feature: its count and its array. */
#define LOGO_MANY(type) struct { uint32_t count; type *items; }

typedef struct { LOGO_OBJECT_HEADER; } LOGO_Instruction;

typedef struct {
	LOGO_OBJECT_HEADER;
	const char *name;
	LOGO_MANY(const LOGO_Instruction * const) instructions;
} LOGO_LogoProgram;

typedef struct { LOGO_OBJECT_HEADER; int32_t distance; } LOGO_Forward;
typedef struct { LOGO_OBJECT_HEADER; int32_t distance; } LOGO_Backward;
typedef struct { LOGO_OBJECT_HEADER; int32_t angle; } LOGO_Left;
typedef struct { LOGO_OBJECT_HEADER; int32_t angle; } LOGO_Right;
typedef struct { LOGO_OBJECT_HEADER; } LOGO_PenUp;
typedef struct { LOGO_OBJECT_HEADER; } LOGO_PenDown;

typedef struct {
	LOGO_OBJECT_HEADER;
	int32_t count;
	LOGO_MANY(const LOGO_Instruction * const) instructions;
} LOGO_Repeat;

typedef struct {
	LOGO_OBJECT_HEADER;
	int32_t x;
	int32_t y;
	int32_t angle;
	bool penDown;
} LOGO_Turtle;

typedef struct {
	LOGO_OBJECT_HEADER;
	const LOGO_LogoProgram *program;
	LOGO_Turtle turtle; /* only-inline: written inside the context */
	const LOGO_Instruction *currentInstruction;
} LOGO_InterpreterRuntimeContext;

/* An object of the runtime store: the runtime state is saved and restored as these. */
typedef struct {
	void *address;
	size_t size;
} LOGO_StoreEntry;

#endif
