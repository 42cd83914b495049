// Stand-in for the IBPS platform's script engine (com.lc.ibps.base.core.engine.script.GroovyScriptEngine): runs a
// Groovy script with the given variables bound, through the real Groovy shell, in a sandbox: no annotations, class or
// method definitions, no classes but plain values, dates, collections and Math, and no process, class, reflection,
// meta-class or nested-script calls.
package com.lc.ibps.base.core.engine.script;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassHelper;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.CastExpression;
import org.codehaus.groovy.ast.expr.ClosureExpression;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.DeclarationExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.ast.stmt.ForStatement;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.syntax.Types;
import org.springframework.stereotype.Component;

import groovy.grape.GrabAnnotationTransformation;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;

@Component
public class GroovyScriptEngine {

	/** the classes a script may name */
	private static final List<String> CLASSES = Stream.of(Object.class, String.class, Math.class, Number.class, Integer.class,
			Long.class, Double.class, Float.class, Short.class, Byte.class, Boolean.class, Character.class, BigDecimal.class,
			BigInteger.class, Date.class, Calendar.class, List.class, Map.class, Set.class, ArrayList.class, HashMap.class,
			LinkedHashMap.class, HashSet.class).map(Class::getName).collect(Collectors.toList());

	/** the methods and properties a script may not call: processes, classes and reflection, meta-classes, dynamic calls, nested scripts */
	private static final Set<String> FORBIDDEN = Set.of("execute", "exit", "halt", "class", "getClass", "forName", "classLoader",
			"getClassLoader", "loadClass", "newInstance", "getConstructor", "getDeclaredConstructor", "getMethod",
			"getDeclaredMethod", "getField", "getDeclaredField", "invoke", "metaClass", "getMetaClass", "setMetaClass",
			"invokeMethod", "getProperty", "setProperty", "properties", "getProperties", "evaluate", "parse", "run", "toURL",
			"toURI");

	/** the value of the script's last statement */
	public Object executeObject(String script, Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		return new GroovyShell(binding, sandbox()).evaluate(script);
	}

	private static CompilerConfiguration sandbox() {
		SecureASTCustomizer secure = new SecureASTCustomizer();
		secure.setAllowedImports(CLASSES);
		secure.setIndirectImportCheckEnabled(true);
		secure.setMethodDefinitionAllowed(false);
		secure.addExpressionCheckers(GroovyScriptEngine::allowed);
		secure.addStatementCheckers(statement -> !(statement instanceof ForStatement) || allowedType(((ForStatement) statement).getVariable().getOriginType()));
		CompilerConfiguration config = new CompilerConfiguration();
		config.setDisabledGlobalASTTransformations(Set.of(GrabAnnotationTransformation.class.getName()));
		config.addCompilationCustomizers(new CompilationCustomizer(CompilePhase.CONVERSION) {
			@Override
			public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) {
				if (!classNode.isScript()) {
					throw new SecurityException("Class definitions are not allowed");
				}
				// annotations (AST transformations) run code while compiling: none before the checks
				new ClassCodeVisitorSupport() {
					@Override
					protected SourceUnit getSourceUnit() {
						return source;
					}

					@Override
					public void visitAnnotations(AnnotatedNode node) {
						if (!node.getAnnotations().isEmpty()) {
							throw new SecurityException("Annotations are not allowed");
						}
					}
				}.visitClass(classNode);
			}
		}, secure);
		return config;
	}

	private static boolean allowed(Expression expression) {
		// types that a value is turned into (a list becomes a constructor call)
		if (expression instanceof CastExpression) {
			return allowedType(expression.getType());
		}
		if (expression instanceof DeclarationExpression) {
			DeclarationExpression declaration = (DeclarationExpression) expression;
			return declaration.isMultipleAssignmentDeclaration()
					? declaration.getTupleExpression().getExpressions().stream().allMatch(v -> allowedType(v.getType()))
					: allowedType(declaration.getVariableExpression().getOriginType());
		}
		if (expression instanceof ClosureExpression && ((ClosureExpression) expression).getParameters() != null) {
			return Stream.of(((ClosureExpression) expression).getParameters()).map(Parameter::getType).allMatch(GroovyScriptEngine::allowedType);
		}
		if (expression instanceof MethodCallExpression) {
			return permitted(((MethodCallExpression) expression).getMethodAsString());
		}
		if (expression instanceof PropertyExpression) {
			return permitted(((PropertyExpression) expression).getPropertyAsString());
		}
		if (expression instanceof BinaryExpression && ((BinaryExpression) expression).getOperation().getType() == Types.LEFT_SQUARE_BRACKET
				&& ((BinaryExpression) expression).getRightExpression() instanceof ConstantExpression) {
			return permitted(String.valueOf(((ConstantExpression) ((BinaryExpression) expression).getRightExpression()).getValue()));
		}
		return true;
	}

	private static boolean allowedType(ClassNode type) {
		return type.isArray() ? allowedType(type.getComponentType()) : ClassHelper.isPrimitiveType(type) || CLASSES.contains(type.getName());
	}

	/** a name written in the script (not built at run time) that is not forbidden */
	private static boolean permitted(String name) {
		return name != null && !FORBIDDEN.contains(name);
	}
}
