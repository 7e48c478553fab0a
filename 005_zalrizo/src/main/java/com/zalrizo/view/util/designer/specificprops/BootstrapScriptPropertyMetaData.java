package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class BootstrapScriptPropertyMetaData implements IComponentPropertyMetaData {
	
	public static final String NAME = "Bootstrap Script";
	
	/**
	 * Shared default with empty source and no compiled form; BootstrapScript has no setters, so
	 * this instance stays as built.
	 */
	private static final BootstrapScript defaultScript = new BootstrapScript("", null);

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return BootstrapScript.class;
	}

	public Object getDefaultValue() {
		return defaultScript;
	}
	
	
	/**
	 * Holds script source text and an optional compiled form of type C.
	 */
	public static class BootstrapScript<C> {
		private String sourceCode;
		private C compiledScript;
		
		public BootstrapScript(String sourceCode, C compiledScript) {
			this.sourceCode = sourceCode;
			this.compiledScript = compiledScript;
		}
		
		@Nonnull
		public String getSourceCode() {
			return sourceCode;
		}
		@CheckForNull
		public C getCompiledScript() {
			return compiledScript;
		}

		/**
		 * Equal only for the same runtime class and the same source, with compiled forms that are
		 * equal or both null.
		 */
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BootstrapScript script = (BootstrapScript) o;

			if (compiledScript != null ? !compiledScript.equals(script.compiledScript) : script.compiledScript != null) return false;
			if (!sourceCode.equals(script.sourceCode)) return false;

			return true;
		}

		/**
		 * Agrees with equals: the source hash combined with the compiled hash, or 0 when there is
		 * no compiled form.
		 */
		public int hashCode() {
			int result = sourceCode.hashCode();
			result = 31 * result + (compiledScript != null ? compiledScript.hashCode() : 0);
			return result;
		}
	}
	
	/**
	 * Empty type that onContextApplied receives; it declares no methods.
	 */
	public static interface IBootstrapScriptContext {
		
	}

	/**
	 * Class is considered to be initializable.
	 * That means that after the class is created
	 * {@link #onInitialization()} is invoked, after the script
	 * is bounded with the designer context the {@link #onContextApplied(IBootstrapScriptContext)}
	 * is invoked, and when that object is no longer needed
	 * then when {@link #onUninitialization()} is invoked.
	 */
	public static interface IInitializable {
		/**
		 * Sets methods. The script runner must ensure that
		 * this method is invoked with given set of functions.
		 *
		 * @param initializationMethod    to be invoked after the object is initialized
		 * @param contextAppliedMethod    called each time the bootstrap script context was changed
		 * @param uninitializationMethod to be invoked before the object is stopped to be used
		 */
		void setMethods(StringUtilityFunctions.Function<IInitializable, Object> initializationMethod, StringUtilityFunctions.Function<IInitializable, Object> contextAppliedMethod, StringUtilityFunctions.Function<IInitializable, Object> uninitializationMethod);

		void onInitialization();

		void onContextApplied(IBootstrapScriptContext context);

		void onUninitialization();

	}
}
