/*
 * Checks SchemaReader in two ways. load() reads the shipped schema, and each of its tables is
 * matched against the bean properties of the classes in the data model's relations. read() parses
 * small schema texts from memory to check how comments and table lines are handled and the exact
 * syntax error message. stored() decides which bean properties need a column at all.
 */
package com.rentatix.geodesk.database.desc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.gaia.foundation.io.dao.DataModel;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.gaia.foundation.io.dao.Persistency;
import com.rentatix.geodesk.database.GDKDataModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The shipped project.schema and the syntax SchemaReader reads.
 */
public class SchemaReaderTest
{
	/**
	 * The name "test.schema" is the file name the reader puts in its error messages.
	 */
	private static SchemaReader read(String text) throws IOException
	{
		SchemaReader reader = new SchemaReader();
		reader.load("test.schema", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		return reader;
	}

	@Test
	public void shippedSchemaHasAColumnForEachStoredPropertyOfTheMappedBeans() throws IOException
	{
		SchemaReader reader = new SchemaReader();
		reader.load();
		Map<String, TableDescriptor> tables = new HashMap<String, TableDescriptor>();
		for (TableDescriptor t : reader.getTables())
			tables.put(t.getName().toUpperCase(), t);

		// The data model has to be initialised before DataModel.instance() can list the relations
		// and descriptions used below.
		GDKDataModel.initDataModel();
		// every mapped class but Project, whose PROJECTS table is the main database's, is the parent
		// or the kid of a relation
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		// A LinkedHashSet keeps a class only once, even when it is the parent of one relation and
		// the kid of another.
		for (DataModel.KidDescription kid : DataModel.instance().getKidDescriptions())
		{
			classes.add(kid.getParentClass());
			classes.add(kid.getKidClass());
		}
		for (Class<?> c : classes)
		{
			DataModel.DataDescription d = DataModel.instance().getDataDescription(c);
			// The tables are keyed in upper case, so a model table name matches whatever case the
			// schema uses.
			TableDescriptor table = tables.get(d.getTable().toUpperCase());
			assertNotNull("no table " + d.getTable(), table);
			for (String property : DataUtilities.getMethods(d.getDataClass()).keySet())
			{
				if (!stored(d.getDataClass(), property))
					continue;
				boolean found = false;
				for (String column : table.getColumns())
					found |= column.toUpperCase().startsWith(property.toUpperCase() + " ");
				assertTrue(d.getTable() + " has no column " + property, found);
			}
		}
	}

	private static boolean stored(Class<?> dataClass, String property)
	{
		for (Class<?> k = dataClass; k != null; k = k.getSuperclass())
			for (Field f : k.getDeclaredFields())
				if (f.getName().equalsIgnoreCase(property) && f.getAnnotation(Persistency.class) != null)
					return false;
		return true;
	}

	@Test
	public void commentsAndBlankLinesAreNoColumns() throws IOException
	{
		// The test expects comment lines, indented comments and blank lines to be dropped, and "A
		// INTEGER # the key" to end up as "A INTEGER". Each "table:" line starts the next table.
		List<TableDescriptor> tables = read("# a table\ntable:T1\nA INTEGER # the key\n\n   # indented\nB VARCHAR(10)\n"
				+ "table:T2\nC INTEGER\n").getTables();
		assertEquals(2, tables.size());
		assertEquals("T1", tables.get(0).getName());
		assertEquals(Arrays.asList("A INTEGER", "B VARCHAR(10)"), tables.get(0).getColumns());
		assertEquals(Arrays.asList("C INTEGER"), tables.get(1).getColumns());
	}

	@Test
	public void columnBeforeAnyTableIsASyntaxErrorAtItsLine()
	{
		try
		{
			read("# broken\nID INTEGER\ntable:T\n");
			fail("a column without table was accepted");
		}
		catch (IOException e)
		{
			assertEquals("Syntax error in test.schema at line 2: missing table name specification.", e.getMessage());
		}
	}
}
