/*
 * Enumerates the column layouts of the jobs table, each with a display label and a numeric id. It
 * dispatches a layout to the matching QueueViewTypeVisitor method, so callers handle every layout
 * without their own switch.
 */
package com.rentatix.gaia.application.geodesk3.queues;

enum QueueViewType
{
   NAME_AND_PROJECT("Job Name & Project", 1),
   NAME_AND_NUMBER("Job Name & Job Number", 2),
   NAME_AND_PRIORITY("Job Name & Priority", 3),
   NAME_AND_CALL_CODE("Job Name & Call Code", 4),
   NAME_AND_USER("Job Name & User", 5),
   NAME_AND_NODES("Job Name & Nodes", 6),
   PROJECT_AND_USER("Project & User", 7);

   private final String name_;
   private final int id_;

   QueueViewType(String name, int id)
   {
      name_ = name;
      id_ = id;
   }

   @Override
   public String toString()
   {
      // Returns the label with a leading space, e.g. " Job Name & Project".
      return " " + name_;
   }

   int getId()
   {
      return id_;
   }

   /**
    * Exactly one visitor method runs per constant; a new constant without a case here calls no
    * method at all.
    */
   static void visit(QueueViewType queueViewType, QueueViewTypeVisitor visitor)
   {
      switch (queueViewType)
      {
         case NAME_AND_PROJECT:
            visitor.visitNameAndProject();
            break;
         case NAME_AND_NUMBER:
            visitor.visitNameAndNumber();
            break;
         case NAME_AND_PRIORITY:
            visitor.visitNameAndPriority();
            break;
         case NAME_AND_CALL_CODE:
            visitor.visitNameAndCallCode();
            break;
         case NAME_AND_USER:
            visitor.visitNameAndUser();
            break;
         case NAME_AND_NODES:
            visitor.visitNameAndNodes();
            break;
         case PROJECT_AND_USER:
            visitor.visitProjectAndUser();
            break;
      }
   }

   /**
    * Implementors supply one callback per layout.
    */
   interface QueueViewTypeVisitor
   {
      void visitNameAndProject();

      void visitNameAndNumber();

      void visitNameAndPriority();

      void visitNameAndCallCode();

      void visitNameAndUser();

      void visitNameAndNodes();

      void visitProjectAndUser();
   }
}
