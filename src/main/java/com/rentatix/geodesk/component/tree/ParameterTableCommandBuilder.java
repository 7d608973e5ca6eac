/*
 * Provides the "ParameterTable" command, which opens a parameter table view for the first selected
 * tree node. buildCommand takes a SelectionI from the context and turns its multiple selection
 * into URIs. AsproTableCommand then takes a GDContext from the parent context and a ProjectModel
 * from its own context. It decodes the first URI's data id with the "geodesk" BeanProtocol encoder
 * and looks the node up. If a mask already exists for that node, its frame is brought to the front
 * instead of opening a second view.
 */
package com.rentatix.geodesk.component.tree;

import com.rentatix.gaia.foundation.command.CascadedContext;
import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.ModelFactory;
import com.rentatix.geodesk.component.parameter.model.ParameterModel;
import com.rentatix.geodesk.component.parameter.view.ParameterView;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanProtocol;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanURIEncoder;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ParameterTableCommandBuilder extends CommandBuilder
{
    /** Formal input parameters necessary to build the command. */
    private static Class[] formalParam = {SelectionI.class};
    
    /**
     * Builds a CommandBuilder for the ParameterTable command by settings parameters.
     */
    public ParameterTableCommandBuilder()
    {
        // Label, icon, description and command class are set once, at construction.
        init();
    }

    /**
     * Tests if the command can be executed. The command is always applicable.
     * 
     * @param context
     *            Context to check.
     */
    public boolean isApplicableTo(ContextI context)
    {
            // Availability is not checked here; missing inputs are detected only when the command
            // executes.
            return true;
    }

    public KeyStroke getKeyStroke()
    {
      // No keyboard shortcut is bound to this command.
      return null;
    }

    /**
     * Asks to the context to search a SelectionI and builds the command to
     * execute.
     * 
     * @param context
     *            ContextI where the objects to execute command are searched.
     */
    public CommandI buildCommand(ContextI context)
    {
        // Element 0 matches the single formal parameter, SelectionI; a null result leaves uris
        // null.
        Object[] actualParameters = context.getInput(formalParam);
        URI[] uris = null;
        
        if (actualParameters != null)
        {
          // toArray with a typed URI array requires every selected element to be a URI.
          uris = (URI[]) ((SelectionI) actualParameters[0]).getMultipleSelection().toArray(new URI[0]);
        }
        // A command is built even without a selection; execute then fails on the null URI array.
        return new AsproTableCommand(uris, context);
    }

    /**
     * Inits the Command with its parameters.
     */
    private void init()
    {
        setLabel("ParameterTable");

        // The icon is loaded through the system class loader from images/spreadsheet.png.
        setImage(ImageIconService.get(ClassLoader.getSystemResource("images/spreadsheet.png")).getImage());

        setDescription("Launch the Parameter table viewer which can view aspro common in a table.");

        setCommandClass("Production tools");
    }

    /**
     * Single-use command that opens the view and cannot be undone.
     */
    private static class AsproTableCommand implements CommandI
    {
        private URI[] uris_;

        private ContextI ctx_;

        public AsproTableCommand(URI[] uris, ContextI ctx)
        {
            uris_ = uris;
            ctx_ = ctx;
        }

        public Status execute()
        {
            // The context passed to buildCommand must be a CascadedContext, or this cast fails.
            ContextI parentCtx = ((CascadedContext) ctx_).getParentContext();
//            Input : GDContext
            GDContext gdContext = parentCtx.getInput(GDContext.class);
            if (gdContext == null)
            {
                // Each missing input returns DEFAULT_FAILURE before any window is touched.
                return Status.DEFAULT_FAILURE;
            }
//            Input : Project Model
            ProjectModel pmodel = ctx_.getInput(ProjectModel.class);
            if(pmodel == null)
            {
                return Status.DEFAULT_FAILURE;
            }
            if (uris_ == null || uris_.length == 0)
            {
                return Status.DEFAULT_FAILURE;
            }
            BeanProtocol p = (BeanProtocol) IOBuilder.instance().getProtocol("geodesk");
            BeanURIEncoder encoder = (BeanURIEncoder) p.getUriEncoder();
            // Only the first selected URI is used. A data id that is not numeric makes parseInt
            // throw NumberFormatException, which is not caught.
            String strID = encoder.getDataID(uris_[0]);
            Node node = pmodel.getNode(Integer.parseInt(strID));
            if (node == null)
            {
                return Status.DEFAULT_FAILURE;
            }
         
            // check if a similar table is already open
            Mask mask = MaskManager.instance().getLastMask("PARAMETER_PANEL_"+ node.getId());
            // Masks are keyed by node id, for example node 42 gives "PARAMETER_PANEL_42". The
            // mask's root component must be a JFrame.
            if(mask!=null)
            {
              ((JFrame)mask.getRootComponent()).toFront();
              ((JFrame)mask.getRootComponent()).setExtendedState(JFrame.NORMAL);
              // The frame is brought to the front and restored and the cursor reset, then
              // DEFAULT_FAILURE is returned.
              MaskManager.instance().setDefaultCursor();
              return Status.DEFAULT_FAILURE;
            }

            // Create model
            ParameterModel model = ModelFactory.createParameterModel(gdContext,node);
            
            // The view gets the project model along with the node's parameter model built just
            // above.
            ParameterView parameterComponent = new ParameterView(gdContext, pmodel, model);
            
            

            parameterComponent.setVisible(true);
            return Status.DEFAULT_SUCCESS;
        }

        public boolean isUndoable()
        {
          return false;
        }

        public Status undo()
        {
          // undo returns null; isUndoable reports false.
          return null;
        }
        
        public Object[] getInput()
        {
          return null;
        }
        
        public Object getOutput()
        {
          return null;
        }
    }
}
