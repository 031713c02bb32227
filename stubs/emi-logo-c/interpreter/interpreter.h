/*
 * Stand-in for interpreter/interpreter.h of the EMI Logo C runtime (emi-logo-c, another product): only the
 * declarations that the atom files of emi-xdsml-model-serializer-c use. No interpreter is written here.
 */
#ifndef LOGO_INTERPRETER_H
#define LOGO_INTERPRETER_H

#include <stdint.h>

typedef struct Interpreter Interpreter;

/* The stack frame that an atom function is called with. */
typedef struct LOGO_StackFrame_Store LOGO_StackFrame_Store;

Interpreter *Interpreter_getInterpreter(void);

#endif
