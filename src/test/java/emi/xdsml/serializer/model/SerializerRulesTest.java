/*
 * Builds a tiny metamodel and model in memory and checks the C text, the inline rule and the
 * identifiers that the serializer derives from them. setUp creates both resources, sets the
 * language name and the runtime-data resource, then builds the identifiers, the metamodel table
 * and an ElementSerializer with the offsets-table strategy, in that order: the subset takes its
 * classes from the identifiers, and generate must run before any serialization, as the metaclass
 * map is empty until then.
 */
package emi.xdsml.serializer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import emi.xdsml.serializer.identifiers.Identifiers;
import emi.xdsml.serializer.metamodel.MetamodelSubset;
import emi.xdsml.serializer.metamodel.MetamodelTable;
import emi.xdsml.serializer.metamodel.OffsetsTableStrategy;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the C text on a small DSML metamodel: a Node (label, weights, a derived attribute, next, children,
 * point), a Point only held by a single containment, and an Alone class that nothing refers to.
 */
public class SerializerRulesTest {
  private EClass node, point, alone;
  private EObject root, child, pointObject;
  private Identifiers identifiers;
  private MetamodelTable table;
  private ElementSerializer serializer;

  /**
   * Adds a feature to a class with a name, a type and an upper bound, where -1 makes it
   * many-valued.
   */
  private static <T extends EStructuralFeature> T feature(EClass owner, T feature, String name, EClassifier type, int upper) {
    feature.setName(name);
    feature.setEType(type);
    feature.setUpperBound(upper);
    owner.getEStructuralFeatures().add(feature);
    return feature;
  }

  private static EClass eClass(EPackage ePackage, String name) {
    EClass eClass = EcoreFactory.eINSTANCE.createEClass();
    eClass.setName(name);
    ePackage.getEClassifiers().add(eClass);
    return eClass;
  }

  @Before
  @SuppressWarnings("unchecked")
  public void setUp() {
    EcoreFactory f = EcoreFactory.eINSTANCE;
    EPackage ePackage = f.createEPackage();
    node = eClass(ePackage, "Node");
    point = eClass(ePackage, "Point");
    alone = eClass(ePackage, "Alone");
    EAttribute label = feature(node, f.createEAttribute(), "label", EcorePackage.Literals.ESTRING, 1);
    EAttribute weights = feature(node, f.createEAttribute(), "weights", EcorePackage.Literals.EINT, -1);
    // total is derived, transient and volatile, so it is left out of the offsets table, the
    // identifiers and the C initializer.
    EAttribute total = feature(node, f.createEAttribute(), "total", EcorePackage.Literals.EINT, 1);
    total.setDerived(true);
    total.setTransient(true);
    total.setVolatile(true);
    EReference next = feature(node, f.createEReference(), "next", node, 1);
    EReference children = feature(node, f.createEReference(), "children", node, -1);
    children.setContainment(true);
    EReference pointRef = feature(node, f.createEReference(), "point", point, 1);
    pointRef.setContainment(true);
    EAttribute x = feature(point, f.createEAttribute(), "x", EcorePackage.Literals.EINT, 1);
    Resource metamodel = new ResourceImpl(URI.createURI("t.ecore"));
    metamodel.getContents().add(ePackage);

    root = EcoreUtil.create(node);
    root.eSet(label, "a \"b\"");
    root.eSet(weights, Arrays.asList(1, 2));
    child = EcoreUtil.create(node);
    child.eSet(next, root);
    ((List<EObject>) root.eGet(children)).add(child);
    pointObject = EcoreUtil.create(point);
    pointObject.eSet(x, 7);
    root.eSet(pointRef, pointObject);
    // Variable names take this file name without extension plus the object's URI fragment, with
    // runs of non-word characters turned into one underscore and a trailing one dropped: the
    // root's "/" gives T_Node_m, the child's "//@children.0" gives T_Node_m_children_0.
    Resource model = new ResourceImpl(URI.createURI("m.xmi"));
    model.getContents().add(root);

    // The language name t becomes the T_ prefix through upper-casing.
    SerializerExtensions.setLanguageName("t");
    // A fresh, empty resource as runtime-data resource means no class here belongs to it, so every
    // object and array is const.
    SerializerExtensions.setRtdResource(new ResourceImpl());
    ResourceManager models = new ResourceManager(Arrays.asList(model));
    identifiers = new Identifiers(new ResourceManager(Arrays.asList(metamodel)), models);
    table = new MetamodelTable(new MetamodelSubset(new ResourceManager(Arrays.asList(metamodel)), identifiers));
    table.generate();
    serializer = new ElementSerializer(models, table, new OffsetsTableStrategy(table));
  }

  @Test
  public void writesEachKindOfFeature() {
    // The root shows each rule: the weights and children arrays come before the variable, the
    // quotes in the label are escaped, a null single reference is NULL, and the point is nested in
    // the initializer.
    assertEquals("static int32_t const T_Node_m_weights[] = { 1, 2 };\n"
      + "static const T_Node * const T_Node_m_children[] = { (const T_Node *) &T_Node_m_children_0 };\n"
      + "const T_Node T_Node_m = {\n"
      + "\t.classId = 0, .offsets = T_Node_offsets,\n"
      + "\t.label = \"a \\\"b\\\"\",\n"
      + "\t.weights = { .count = 2, .items = T_Node_m_weights },\n"
      + "\t.next = NULL,\n"
      + "\t.children = { .count = 1, .items = T_Node_m_children },\n"
      + "\t.point = {\n\t\t.classId = 1, .offsets = T_Point_offsets,\n\t\t.x = 7\n\t}\n"
      + "};\n", serializer.toC(root));
    String childC = serializer.toC(child);
    // child refers to root through next, written as a cast address of root's variable.
    assertTrue(childC.contains("\t.next = (const T_Node *) &T_Node_m,\n"));
    // An empty many-valued feature gets count 0 and NULL items, and no array is written.
    assertTrue(childC.contains("\t.weights = { .count = 0, .items = NULL },\n"));
    // A missing inline containment is zero-initialized.
    assertTrue(childC.contains("\t.point = { 0 }\n"));
  }

  @Test
  public void onlyTheClassesHeldBySingleContainmentsAreInline() {
    // Point is referred to only by the single containment point; Node also by next and by the
    // many-valued children; Alone by nothing, and a class nothing refers to is not inline.
    assertTrue(table.getMetaclasses().get(point).isOnlyInline());
    assertFalse(table.getMetaclasses().get(node).isOnlyInline());
    assertFalse(table.getMetaclasses().get(alone).isOnlyInline());
    // An only-inline object is expected to get no C text of its own and no declaration.
    assertEquals(null, serializer.toC(pointObject));
    assertFalse(serializer.serializeDeclarations().contains("T_Point"));
  }

  @Test
  public void givesIdsToClassesObjectsAndSerializedFeatures() {
    // The id map groups the objects by class, here root and then child for Node.
    assertEquals(Arrays.asList(root, child), identifiers.getIdMap().get(node));
    assertEquals(null, identifiers.getIdMap().get(null));
    String header = identifiers.serializeIdentifiers();
    // The expected class ids follow the declaration order, and the feature ids count only
    // serialized features, so point is 4 with total skipped.
    assertTrue(header.contains("#define T_NODE_ID 0\n#define T_NODE_LABEL 0\n#define T_NODE_WEIGHTS 1\n#define T_NODE_NEXT 2\n"
      + "#define T_NODE_CHILDREN 3\n#define T_NODE_POINT 4\n\n#define T_POINT_ID 1\n#define T_POINT_X 0\n\n#define T_ALONE_ID 2\n"));
    assertTrue(new OffsetsTableStrategy(table).serializeOffsetsTables().contains("const uint16_t T_Node_offsets[] = { offsetof(T_Node, label), "
      + "offsetof(T_Node, weights), offsetof(T_Node, next), offsetof(T_Node, children), offsetof(T_Node, point) };"));
  }
}
