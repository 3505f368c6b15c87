/*
 * Lays out a MigLayout form of five fields, each keyed by an EmailTemplate property name. Name and
 * entity name sit side by side, then subject, plain-text body and HTML body each take a full row.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.controller.entity.TemplateEditController;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

public class TemplateEditView extends ViewPanel 
{

    public TemplateEditView(TemplateEditController controller)
    {
        super(controller);
        initComponents();
        
    }

    
	
	private void initComponents() 
	{
	    

        // Column 0 grows from a 600-pixel minimum and column 1 has a 150-pixel minimum; the third
        // and fourth rows each grow from 200 pixels, so extra height is shared between the plain
        // and HTML bodies.
        setLayout(new MigLayout("wrap 2", "[grow, fill, 600::][fill,150::]", "[][][grow,fill,200::][grow, fill, 200::]"));

        TextFieldWithLabel nameTF = new TextFieldWithLabel();
        nameTF.setPropertyKey(EmailTemplate.NAME.getName());
        nameTF.setLabelText("Name");
        
        TextFieldWithLabel entityTF = new TextFieldWithLabel();
        entityTF.setPropertyKey(EmailTemplate.ENTITY.getName());
        entityTF.setLabelText("Entity name");
        
        TextFieldWithLabel subjectTF = new TextFieldWithLabel();
        subjectTF.setPropertyKey(EmailTemplate.SUBJECT.getName());
        subjectTF.setLabelText("Subject");
        
        TextAreaWithLabel sourcePlainTL = new TextAreaWithLabel();
        sourcePlainTL.setPropertyKey(EmailTemplate.BODY_PLAIN.getName());
        sourcePlainTL.setLabelText("Plain body");
        
        TextAreaWithLabel sourceHtmlTL = new TextAreaWithLabel();
        sourceHtmlTL.setPropertyKey(EmailTemplate.BODY_HTML.getName());
        sourceHtmlTL.setLabelText("HTML body");
        
        
        // With wrap 2, name and entity fill the first row, and each later component spans 2
        // columns and so takes a whole row.
        add(nameTF);
        add(entityTF);

        
        add(subjectTF, "span 2");
        add(sourcePlainTL, "span 2");
        add(sourceHtmlTL, "span 2");
		

	}

}
