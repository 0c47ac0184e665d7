/*
 * Generates scaffold files for a model class by rendering templates packed in the jar: a
 * controller, a DAO, and list, add and edit HTML views. The constructor works out everything once:
 * the class name, the nickname, their lower-case forms, a package-relative path and a list of
 * field descriptors. Each gen_ method then builds a target path under the project directory and
 * passes its template to _gen. _gen binds the stored values and either writes the file or logs the
 * rendered text. Call setProjectPath and setOutputFile before any gen_ method for them to take
 * effect.
 */
package org.briratix.play.generation;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Transient;

import org.apache.commons.lang3.text.WordUtils;
import org.briratix.Http.templateEngine.simplify.Beetl;
import org.briratix.annotations.Comment;
import org.briratix.file.FileTools;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;

import play.Play;

@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public class FunctionGeneration {

	private static final Log log = new Log(FunctionGeneration.class);

	private Class modelclass;
	private String functionName;
	private String className;
	private String nickName;
	private String lNickName;
	private String lClassName;
	private String packageName;
	private String templateUrl;
	private String projectPath;
	private String packagePath = "";
	private boolean outputFile = true;

	public FunctionGeneration(Class modelClass, String functionName) {
		functionGeneration(modelClass, functionName, null);
	}

	public FunctionGeneration(Class modelClass, String functionName, String nickName) {
		functionGeneration(modelClass, functionName, nickName);
	}

	private Class getModelclass() {
		return modelclass;
	}

	private String getFunctionName() {
		return functionName;
	}

	private String getClassName() {
		return className;
	}

	private String getPackageName() {
		return packageName;
	}

	// Reads the resource "template/<type>" through FileTools, relative to this class, so templates
	// must ship inside the jar.
	private String getTemplateContent(String type) {
		return FileTools.getJarFileContent(getClass(), "template" + "/" + type);
	}

	public void setTemplateUrl(String template) {

		templateUrl = template;

	}

	// When projectPath fails Check.isValid, the path falls back to "<Play application path>/app".
	private String getProjectPath() {
		if (Check.isValid(projectPath)) {
			return projectPath;
		}
		return Play.applicationPath.getAbsolutePath() + "/app";
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public boolean isOutputFile() {
		return outputFile;
	}

	public void setOutputFile(boolean outputFile) {
		this.outputFile = outputFile;
	}


	// Collects template data for each field from Classes.getAllField. @Transient fields are
	// skipped, and so are fields whose column name is id, avoidcascadesaveloops, willbesaved or
	// serialVersionUID, ignoring case. Every other field becomes a map with tname, pname, comment,
	// type, set and get.
	private static List<Map<String, Object>> getFieldList(Class clazz) {
		List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();
		List<Field> fields = Classes.getAllField(clazz);
		if (Check.isValid(fields)) {
			for (Field f : fields) {
				Map<String, Object> field;
				String columnName = f.getName();
				if (Check.isValid(f.getAnnotation(Transient.class)))
					continue;
				Column columnAnnotation = f.getAnnotation(Column.class);
				Comment comment = f.getAnnotation(org.briratix.annotations.Comment.class);
				String commentValue = Check.isValid(comment) ? comment.value() : "";
				// The column name is the non-empty @Column name, otherwise the field name, and the
				// skip checks below test this name. For example, a field "code" annotated
				// @Column(name="ID") is dropped.
				if (Check.isValid(columnAnnotation) && Check.isValid(columnAnnotation.name())) {
					columnName = columnAnnotation.name();
				}
				if (columnName.equalsIgnoreCase("id")) {
					continue;
				}
				if (columnName.equalsIgnoreCase("avoidcascadesaveloops")) {
					continue;
				}
				if (columnName.equalsIgnoreCase("willbesaved")) {
					continue;
				}
				if (columnName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				String type = f.getType().getSimpleName();

				field = new HashMap<String, Object>();
				field.put("tname", columnName);
				field.put("pname", f.getName());
				field.put("comment", commentValue);
				// Lower-casing merges primitive and wrapper names: Long and long both become
				// "long", and Integer becomes "integer".
				field.put("type", type.toLowerCase());
				field.put("set", "set" + WordUtils.capitalize(f.getName()));

				// Boolean fields get an "is" getter, so field "active" yields set "setActive" and
				// get "isActive"; all other types use "get".
				if (type.equals("boolean") || type.equals("Boolean")) {
					field.put("get", "is" + WordUtils.capitalize(f.getName()));
				} else {
					field.put("get", "get" + WordUtils.capitalize(f.getName()));
				}
				fieldList.add(field);
			}
		}
		return fieldList;
	}

	// These are the template file names that getTemplateContent places after "template/".
	protected static final String btpl_Class = "class.btpl";
	protected static final String btpl_Dao = "dao.btpl";
	protected static final String btpl_htmlList = "htmlList.btpl";
	protected static final String btpl_htmlAdd = "htmlAdd.btpl";
	protected static final String btpl_htmlEdit = "htmlEdit.btpl";

	private List<Map<String, Object>> fieldList;

	// The nickname defaults to the simple class name and drives the generated file names; the
	// class name itself still goes to the templates as className.
	private void functionGeneration(Class modelclass, String functionName, String nickName) {

		this.modelclass = modelclass;
		this.functionName = functionName;
		className = modelclass.getSimpleName();
		this.nickName = this.className;
		if (Check.isValid(nickName)) {
			this.nickName = nickName;
		}
		// This drops the first package segment and keeps the leading dot. For model
		// "models.shop.Item", packageName becomes ".shop"; a class in package "models" alone gives
		// "".
		if (modelclass.getPackage() == null) {
			String className = modelclass.getName();
			packageName = className
					.indexOf(".") > 0 ? modelclass.getName().substring(modelclass.getName().indexOf("."))
							: "";
			if (Check.isValid(packageName)) {
				packageName = packageName.substring(0, packageName.lastIndexOf("."));
			}
		} else
			packageName = modelclass.getPackage()
					.getName().indexOf(".") > 0
							? modelclass.getPackage().getName()
									.substring(modelclass.getPackage().getName().indexOf("."))
							: "";

		if (Check.isValid(packageName)) {
			// Turns dots into slashes for directory nesting, so ".shop" becomes "/shop/". An empty
			// packageName leaves packagePath as "".
			packagePath = packageName.replaceAll("\\.", "/") + "/";
		}

		// Only the first letter is lowered, so "OrderItem" becomes "orderItem"; lNickName follows
		// the nickname when one was given.
		lClassName = WordUtils.uncapitalize(className);
		lNickName = lClassName;
		if (Check.isValid(nickName)) {
			lNickName = WordUtils.uncapitalize(nickName);
		}

		// The field list is computed once, here, and every template rendered later shares it.
		fieldList = getFieldList(this.modelclass);

	}

	// Each step writes its own file independently, so a file that already exists is skipped
	// without stopping the others.
	public void genAll() {
		gen_class();
		gen_dao();
		gen_html_list();
		gen_html_add();
		gen_html_edit();
	}

	public void gen_class() {
		// The controller is named nickname plus "s": with nickname "Item" and no subpackage it is
		// "<project>/controllers/Items.java".
		File file = new File(getProjectPath() + "/controllers" + "/" + packagePath + nickName + "s.java");
		_gen(getTemplateContent(btpl_Class), file);
	}

	public void gen_dao() {
		File file = new File(getProjectPath() + "/dao" + "/" + packagePath + nickName + "Dao.java");
		_gen(getTemplateContent(btpl_Dao), file);
	}

	public void gen_html_list() {
		// Views go in a folder "<nickName>s" with the lower-cased nickname as the file prefix, for
		// example "views/Items/itemList.html".
		File file = new File(getProjectPath() + "/views" + "/" + packagePath + nickName + "s" + "/" + lNickName + "List.html");
		// 文件夹有可能不存在
		_gen(getTemplateContent(btpl_htmlList), file);
	}

	public void gen_html_add() {
		File file = new File(getProjectPath() + "/views" + "/" + packagePath + nickName + "s" + "/" + lNickName + "Add.html");
		_gen(getTemplateContent(btpl_htmlAdd), file);
	}

	public void gen_html_edit() {
		File file = new File(getProjectPath() + "/views" + "/" + packagePath + nickName + "s" + "/" + lNickName + "Edit.html");
		_gen(getTemplateContent(btpl_htmlEdit), file);
	}

	// Every template receives the same bindings, including the field list and both the class and
	// nickname forms.
	private void _gen(String template, File file) {
		Beetl.BeetlGroupTemplate groupTemplate = Beetl.BeetlString(template).getGroupTemplate();
		groupTemplate.binding("$", "$");
		groupTemplate.binding("packageName", packageName);
		groupTemplate.binding("className", className);
		groupTemplate.binding("lClassName", lClassName);
		groupTemplate.binding("functionName", functionName);
		groupTemplate.binding("fieldList", fieldList);
		groupTemplate.binding("nickName", nickName);
		groupTemplate.binding("lNickName", lNickName);
		if (outputFile) {
			File f2 = new File(file.getParent());
			if (!f2.exists()) { // 判断目标目录是否存在
				f2.mkdirs(); // 创建目标目录
			}
			// An existing file is never overwritten, so edited output survives reruns; delete the
			// file to regenerate it.
			if (!file.exists())
				FileTools.writeFile(file, groupTemplate.render());
		} else {
			// When output is off this acts as a dry run, logging the target path and the rendered
			// text instead of writing.
			log.info(file.getAbsolutePath());
			log.info(groupTemplate.render());
		}
	}
}
